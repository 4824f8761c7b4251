// Stand-in of datatransport's SQLite event store (Google's event transport): its row function.
package store;

public interface SqlStore {
  interface Function {
    Object apply(Object object);
  }
}
