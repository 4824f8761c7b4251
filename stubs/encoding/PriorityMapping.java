// Stand-in of datatransport's priority mapping (Google's event transport): stored values to priorities.
package encoding;

import scheduling.Priority;

public final class PriorityMapping {
  public static Priority fromValue(int value) {
    if (value < 0 || value >= Priority.values().length) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    return Priority.values()[value];
  }
}
