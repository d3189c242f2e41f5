/*
 * Loading this class reads DrmSessionReference.EMPTY in its static block, initializing that type;
 * the one method has no effect.
 */
package exoplayer2.drm;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * No-op helper for {@link DrmSessionManager.DrmSessionReference}.
 */
public abstract class LegacyDrmSessionReferenceUtil {
  static {
    DrmSessionManager.DrmSessionReference reference = DrmSessionManager.DrmSessionReference.EMPTY;
  }

  /** Does nothing. */
  public static void doNothing() {
    // Do nothing.
  }
}
