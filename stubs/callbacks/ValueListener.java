// Stand-in of androidx.core's Consumer (callbacks.ValueListener): a listener for values.
package callbacks;

public interface ValueListener<T> {
  void accept(T value);
}
