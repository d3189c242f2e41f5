/*
 * Its static block reads DrmSessionReference.EMPTY so loading the class initializes that type;
 * doNothing has no effect.
 */
package media3.drm;

import androidx.media3.exoplayer.drm.DrmSessionManager;

/**
 * No-op helper for {@link DrmSessionManager.DrmSessionReference}.
 */
public abstract class DrmSessionReferenceUtil {
  static {
    DrmSessionManager.DrmSessionReference reference = DrmSessionManager.DrmSessionReference.EMPTY;
  }

  /** Does nothing. */
  public static void doNothing() {
    // Do nothing.
  }
}
