// Stand-in of androidx.activity (the files call its private addObserverForBackInvoker): an activity
// whose back dispatcher follows the system's back-invoked dispatcher.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
  public void addObserverForBackInvoker(OnBackPressedDispatcher dispatcher) {
    dispatcher.setOnBackInvokedDispatcher(getOnBackInvokedDispatcher());
  }
}
