package media.cache;

import android.net.Uri;

import androidx.media3.datasource.cache.ContentMetadata;

/**
 * Reads the redirect URI and the content length stored in {@link ContentMetadata}.
 */
public abstract class ContentMetadataUtil {

  /** Returns the {@link Uri} declared as a redirect for this content, or null if no mapping exists.
   */
  public static Uri getRedirectedUri(ContentMetadata moi) {
    String uri = moi.get("exo_redir", (String) null);
    return uri == null ? null : Uri.parse(uri);
  }

  /** Returns the content length, or -1 if the length is not set. */
  public static long getContentLength(ContentMetadata moi) {
    return moi.get("exo_len", -1L);
  }
}
