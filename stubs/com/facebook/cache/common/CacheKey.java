// Stand-in of Fresco's cache key.
package com.facebook.cache.common;

import android.net.Uri;

public interface CacheKey {
  boolean containsUri(Uri uri);
}
