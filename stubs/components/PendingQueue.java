// Stand-in of Firebase's lazy set (Firebase's client SDK): values park as deferred until the set resolves.
package components;

import java.util.ArrayList;
import java.util.List;
import providers.DeferredValue;

public class PendingQueue {
  public final List<DeferredValue> pending = new ArrayList<>();
  /** Null until the set resolves. */
  public List<Object> resolved;
}
