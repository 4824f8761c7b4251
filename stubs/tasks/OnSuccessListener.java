// Stand-in of Play services' OnSuccessListener (a Google service library).
package tasks;

public interface OnSuccessListener {
  void onSuccess(Object result);
}
