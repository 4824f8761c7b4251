// Stand-in of Play services' SuccessContinuation (a Google service library).
package tasks;

public interface PipParamsFactory {
  PendingTask createTask(Object result);
}
