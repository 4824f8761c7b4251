// Stand-in of a task library's serial executor: runs its tasks one after another on another executor.
package tasks;

import app.dispatch.DispatchRunnable2;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class TaskQueues {
  public static final class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
      this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
      tasks.offer(new DispatchRunnable2(9, this, task));
      if (active == null) {
        scheduleNext();
      }
    }

    public synchronized void scheduleNext() {
      if ((active = tasks.poll()) != null) {
        executor.execute(active);
      }
    }
  }
}
