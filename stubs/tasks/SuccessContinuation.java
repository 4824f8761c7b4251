// Stand-in of Play services' SuccessContinuation (a Google service library).
package tasks;

public interface SuccessContinuation {
  PendingTask createTask(Object result);
}
