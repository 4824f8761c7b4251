// Stand-in of Fresco's image pipeline: its cache key predicate for a URI.
package com.facebook.imagepipeline.core;

import android.net.Uri;
import com.facebook.cache.common.CacheKey;

public class ImagePipeline {
  public static boolean c(Uri uri, CacheKey key) {
    return key.containsUri(uri);
  }
}
