/*
 * Session helpers that never allow reuse and that swap references by acquiring the new session
 * before releasing the old one.
 */
package exoplayer2.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSession;

/**
 * Helpers for DRM sessions.
 */
public abstract class LegacyDrmSessionUtil {
  /**
   * Always returns false.
   */
  public static boolean canReuseSession(DrmSession session) {
    return false;
  }

  /**
   * Acquires the new session and releases the old one, unless both are the same.
   */
  public static void replaceSession(
      @Nullable DrmSession oldSession, @Nullable DrmSession newSession) {
    // Identical references, including two nulls, return early, so the same session is never
    // acquired and released in one call.
    if (oldSession == newSession) {
      // Nothing to do.
      return;
    }
    if (newSession != null) {
      newSession.acquire(/* eventDispatcher= */ null);
    }
    if (oldSession != null) {
      oldSession.release(/* eventDispatcher= */ null);
    }
  }
}
