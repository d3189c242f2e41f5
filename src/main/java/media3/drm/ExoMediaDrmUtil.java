/*
 * Static ExoMediaDrm helpers: setting a player ID is silently dropped, while listing schemes and
 * restoring keys always throw UnsupportedOperationException without touching the drm object.
 */
package media3.drm;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.ExoMediaDrm;

import java.util.List;

/** Unsupported or no-op helpers for {@link ExoMediaDrm}. */
public abstract class ExoMediaDrmUtil {
  /**
   * Ignores the {@link PlayerId} for the session.
   *
   * @param playerId The new {@link PlayerId}.
   */
  public static void setPlayerIdForSession(ExoMediaDrm drm,
          byte[] sessionId, PlayerId playerId) {
    // Do nothing.
  }

  /**
   * Not supported.
   *
   * @throws UnsupportedOperationException always
   */
  public static List getAvailableDrmSchemes(ExoMediaDrm drm) {
    // The exception is thrown before drm is read, so even a null argument yields
    // UnsupportedOperationException rather than NullPointerException.
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   *
   * @param keySetId The key set ID that identifies the keys to restore.
   * @throws UnsupportedOperationException always
   */
  public static void restoreKeys(ExoMediaDrm drm, byte[] keySetId) {
    // Throws before any argument is read, whatever keySetId holds.
    throw new UnsupportedOperationException();
  }
}
