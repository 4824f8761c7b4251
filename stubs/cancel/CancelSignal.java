// Stand-in of androidx.core's cancellation signal listener.
package cancel;

public interface CancelSignal {
  interface OnCancelListener {
    void onCancel();
  }
}
