// Stand-in of androidx.appcompat's SearchView (appcompat's resources don't compile here): its close listener.
package androidx.appcompat.widget;

public class SearchView {
  public interface l_2 {
    boolean f();
  }
}
