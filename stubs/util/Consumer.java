// Stand-in of a renamed library's consumer.
package util;

public interface Consumer {
  void accept(Object o);
}
