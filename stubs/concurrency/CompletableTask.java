// Stand-in of a futures library's callable task (Guava-style): a future with its completer.
package concurrency;

import future.FutureBase;

public class CompletableTask extends FutureBase {
  public static final class Completer {
    public final CompletableTask this$0;

    public Completer(CompletableTask task) {
      this$0 = task;
    }

    public void setException(Throwable error) {
      this$0.setException(error);
    }
  }
}
