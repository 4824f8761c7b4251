// Stand-in of datatransport's backend context (Google's event transport): a backend, its extras and priority.
package transport;

import scheduling.Priority;

public final class BackendContext {
  public final String name;
  public final byte[] extras;
  public final Priority priority;

  public BackendContext(String name, byte[] extras, Priority priority) {
    this.name = name;
    this.extras = extras;
    this.priority = priority;
  }
}
