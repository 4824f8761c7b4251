// Stand-in of Firebase's Lazy (Firebase's client SDK): a value made on first use.
package components;

import java.util.function.Supplier;

public class Lazy<T> {
  private Supplier<T> supplier;
  private T value;

  public Lazy(Supplier<T> supplier) {
    this.supplier = supplier;
  }

  public synchronized T get() {
    if (supplier != null) {
      value = supplier.get();
      supplier = null;
    }
    return value;
  }
}
