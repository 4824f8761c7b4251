// Stand-in of a futures library's base future (Guava-style): a value set once, then waiters released.
package future;

import java.util.concurrent.ExecutionException;

public class FutureBase {
  public static final Object NULL_VALUE = new Object();
  public static final Atomic ATOMIC = new Atomic();
  Object value;

  public static final class Atomic {
    public boolean compareAndSetValue(FutureBase future, Object expect, Object update) {
      synchronized (future) {
        if (future.value != expect) return false;
        future.value = update;
        return true;
      }
    }
  }

  public static void complete(FutureBase future) {
    synchronized (future) {
      future.notifyAll();
    }
  }

  public void setException(Throwable error) {
    if (ATOMIC.compareAndSetValue(this, null, new ExecutionException(error))) complete(this);
  }

  public synchronized Object get() throws InterruptedException, ExecutionException {
    while (value == null) wait();
    // Rethrows the same stored ExecutionException on every call, where Guava builds a new one each
    // time.
    if (value instanceof ExecutionException failure) throw failure;
    return value == NULL_VALUE ? null : value;
  }
}
