// Stand-in of androidx.fragment's default special effects controller (h_2): its effect infos.
package androidx.fragment.app;

public class h_2 {
  public static class b_2 {
    public boolean completed;

    /** The special effect is complete. */
    public void a() {
      completed = true;
    }
  }

  /** A transition's info. */
  public static class c_2 extends b_2 {}
}
