/*
 * Turns a DataSpec into the string that names its cache entry, using the explicit key when present
 * and the URI text otherwise.
 */
package media.cache;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;

/**
 * Generates keys used to uniquely identify cache resources.
 */
public abstract class CacheKeyUtil {
  static {
    // Touches CacheKeyFactory so that it is initialized.
    CacheKeyFactory factory = CacheKeyFactory.DEFAULT;
  }

  /**
   * Returns the cache key for the given {@link DataSpec}: its key if set, otherwise its URI.
   */
  public static String getCacheKey(DataSpec dataSpec) {
    // Two specs with the same key but different URIs therefore share one cache entry.
    return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
  }

}
