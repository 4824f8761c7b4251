// Stand-in of a renamed library's constants: its flag check.
package common;

public final class Constants {
  /** A flag value may not be negative. */
  public static void check(int flag) {
    if (flag < 0) {
      throw new IllegalArgumentException("Negative flag " + flag);
    }
  }
}
