// Stand-in of Play services' OnCompleteListener (a Google service library).
package tasks;

public interface OnCompleteListener {
  void onComplete(Task task);
}
