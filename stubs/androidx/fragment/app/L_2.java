// Stand-in of androidx.fragment's transition support (L_2): a view's bounds on screen.
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public class L_2 {
  public static void g(View view, Rect bounds) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    bounds.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
  }
}
