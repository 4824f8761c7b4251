// Stand-in of a renamed library's constants: the platform level it reads and its flag check.
package common;

import android.os.Build;

public final class Constants {
  public static final int FLAG = Build.VERSION.SDK_INT;

  /** A flag value may not be negative. */
  public static void check(int flag) {
    if (flag < 0) {
      throw new IllegalArgumentException("Negative flag " + flag);
    }
  }
}
