// Stand-in of androidx.fragment's special effects controller (P_2): its pending and running operations.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class P_2 {
  public final List<a_2> b = new ArrayList<>();
  public final List<a_2> c = new ArrayList<>();

  /** An operation on a fragment. */
  public static class b_2 {
    public boolean cancelled;

    public void a() {
      cancelled = true;
    }
  }

  /** An operation of a fragment state manager. */
  public static class a_2 extends b_2 {}
}
