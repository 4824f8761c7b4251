// Stand-in of androidx.activity's back dispatcher: the system dispatcher it registers with.
package androidx.activity;

import android.window.OnBackInvokedDispatcher;

public class OnBackPressedDispatcher {
  public OnBackInvokedDispatcher invoker;

  public void setOnBackInvokedDispatcher(OnBackInvokedDispatcher invoker) {
    this.invoker = invoker;
  }
}
