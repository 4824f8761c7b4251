// Stand-in of Play services' TaskCompletionSource (a Google service library): completes its task.
package tasks;

public class TaskCompletionSource {
  private final Task task = new Task();

  public Task getTask() {
    return task;
  }

  public void setResult(Object result) {
    task.set(result, null);
  }

  public void setException(Exception e) {
    task.set(null, e);
  }
}
