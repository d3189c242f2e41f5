/*
 * Reads two values stored in ContentMetadata, parsing the redirect string into a Uri and passing
 * the length through with an unset default.
 */
package media.cache;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.cache.ContentMetadata;

/**
 * Reads the redirect URI and the content length stored in {@link ContentMetadata}.
 */
public abstract class ContentMetadataUtil {

  /** Returns the {@link Uri} declared as a redirect for this content, or null if no mapping exists.
   */
  public static Uri getRedirectedUri(ContentMetadata contentMetadata) {
    // The cast picks the String overload of get; a bare null would match more than one overload.
    String uri = contentMetadata.get(ContentMetadata.KEY_REDIRECTED_URI, (String) null);
    return uri == null ? null : Uri.parse(uri);
  }

  /** Returns the content length, or -1 if the length is not set. */
  public static long getContentLength(ContentMetadata contentMetadata) {
    return contentMetadata.get(ContentMetadata.KEY_CONTENT_LENGTH, C.LENGTH_UNSET);
  }
}
