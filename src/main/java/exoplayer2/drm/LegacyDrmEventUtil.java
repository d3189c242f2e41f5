package exoplayer2.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

/** No-op handlers for {@link DrmSessionEventListener} events. */
public abstract class LegacyDrmEventUtil {
  /** Ignores a DRM session being acquired. */
  public static void dispatchSessionAcquired(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
  }

  /** Ignores keys being loaded. */
  public static void dispatchKeysLoaded(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
  }

  /** Ignores keys being restored. */
  public static void dispatchKeysRestored(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
  }

  /** Ignores keys being removed. */
  public static void dispatchKeysRemoved(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
  }

  /** Ignores a DRM session being acquired with the given state. */
  public static void dispatchSessionAcquiredWithState(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
  }

  /** Ignores a DRM session manager error. */
  public static void dispatchSessionManagerError(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception ex) {
  }

  /** Ignores a DRM session being released. */
  public static void dispatchSessionReleased(DrmSessionEventListener listener,
          int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
  }
}
