// Stand-in of a newer androidx.core's ViewCompat member (F_2): hands content to a view's receiver
// through androidx.core 1.5.0's ViewCompat.
package androidx.core.view;

import android.view.View;

public final class F_2 {
  /** Gives what the view did not take, or null. */
  public static c_2 j(View view, c_2 payload) {
    ContentInfoCompat rest = ViewCompat.performReceiveContent(view, payload.info);
    return rest == null ? null : new c_2(rest);
  }
}
