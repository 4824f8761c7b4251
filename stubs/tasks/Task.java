// Stand-in of Play services' Task (a Google service library): a result or an error, set once.
package tasks;

public class Task {
  private boolean complete;
  private Object result;
  private Exception exception;

  synchronized void set(Object result, Exception exception) {
    if (complete) {
      throw new IllegalStateException("Task is already complete");
    }
    complete = true;
    this.result = result;
    this.exception = exception;
  }

  public synchronized boolean isComplete() {
    return complete;
  }

  public synchronized Object getResult() {
    // An incomplete task gives null here, unlike Play services, which throws
    // IllegalStateException.
    if (exception != null) {
      throw new RuntimeException(exception);
    }
    return result;
  }

  public synchronized Exception getException() {
    return exception;
  }
}
