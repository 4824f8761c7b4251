// Stand-in of Play services' Task (a Google service library): a task its owner completes.
package tasks;

public class PendingTask extends Task {
  public void setResult(Object result) {
    set(result, null);
  }
}
