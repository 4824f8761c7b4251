// Stand-in of media3's Util (a decoder engine).
package util;

public final class Util {
  public static long constrainValue(long value, long min, long max) {
    return Math.max(min, Math.min(value, max));
  }
}
