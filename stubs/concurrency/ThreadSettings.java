// Stand-in of a library's thread settings: priority and strict mode policy for its threads.
package concurrency;

import android.os.StrictMode;

public final class ThreadSettings {
  public final int priority;
  public final StrictMode.ThreadPolicy threadPolicy;

  public ThreadSettings(int priority, StrictMode.ThreadPolicy threadPolicy) {
    this.priority = priority;
    this.threadPolicy = threadPolicy;
  }
}
