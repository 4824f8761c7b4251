// Stand-in of media3's Util (a decoder engine).
package util;

import android.os.Build;

public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  public static long constrainValue(long value, long min, long max) {
    return Math.max(min, Math.min(value, max));
  }
}
