package exoplayer2.drm;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

/** No-op helper for {@link ExoMediaDrm}. */
public abstract class LegacyExoMediaDrmUtil {
  /**
   * Ignores the {@link PlayerId} for the session.
   *
   * @param playerId The new {@link PlayerId}.
   */
  public static void setPlayerIdForSession(ExoMediaDrm drm,
          byte[] sessionId, PlayerId playerId) {
    // Do nothing.
  }
}
