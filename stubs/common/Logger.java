// Stand-in of a renamed library's logger: writes to the Android log.
package common;

import android.util.Log;

public final class Logger {
  public static void log(String tag, String message) {
    Log.d(tag, message);
  }
}
