// Stand-in of media3's condition variable (a decoder engine): opened once a release is done.
package util;

import android.os.ConditionVariable;

public class ReleaseSignal {
  private final ConditionVariable released = new ConditionVariable();

  public void signal() {
    released.open();
  }

  public boolean block(long timeoutMs) {
    return released.block(timeoutMs);
  }
}
