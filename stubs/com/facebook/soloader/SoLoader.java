// Stand-in of SoLoader (React Native's native library loader): there are no RN libraries to load
// on the JVM, so it records that it was set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  private static volatile boolean sInitialized;

  /**
   * This stub loads nothing and ignores both arguments, unlike SoLoader, which sets up native
   * library loading.
   */
  public static void init(Context context, Object mapping) {
    sInitialized = true;
  }

  public static boolean isInitialized() {
    return sInitialized;
  }
}
