/*
 * Static helpers for DrmSessionManager in which every method either does nothing or returns a
 * fixed library constant, so no DRM work is ever started through them.
 */
package exoplayer2.drm;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * No-op helpers for {@link DrmSessionManager}.
 */
public abstract class LegacyDrmSessionManagerUtil {
  static {
    // Reading the constant makes loading this class also initialize DrmSessionManager.
    DrmSessionManager manager = DrmSessionManager.DRM_UNSUPPORTED;
  }

  /**
   * Returns a DrmSessionManager that supports no DRM schemes.
   */
  public static DrmSessionManager getDummyDrmSessionManager() {
    return DrmSessionManager.DRM_UNSUPPORTED;
  }

  public static void prepareDrm(DrmSessionManager dsm) {
    // Do nothing.
  }

  public static void releaseDrm(DrmSessionManager dsm) {
    // Do nothing.
  }

  /**
   * Returns {@link DrmSessionManager.DrmSessionReference#EMPTY}.
   */
  public static DrmSessionManager.DrmSessionReference acquireSessionReference(DrmSessionManager dsm,
          DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
    // None of the arguments is read, so nulls are accepted.
    return DrmSessionManager.DrmSessionReference.EMPTY;
  }
}
