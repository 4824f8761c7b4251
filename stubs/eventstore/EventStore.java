// Stand-in of datatransport's event store (Google's event transport): events kept in memory until they expire.
package eventstore;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
  /** When each stored event was logged, in ms. */
  public final List<Long> loggedAt = new ArrayList<>();
  public final long maxAgeMs;

  public EventStore(long maxAgeMs) {
    this.maxAgeMs = maxAgeMs;
  }

  /** Drops expired events; gives how many were dropped. */
  public int cleanUp() {
    long oldest = System.currentTimeMillis() - maxAgeMs;
    int before = loggedAt.size();
    loggedAt.removeIf(t -> t < oldest);
    return before - loggedAt.size();
  }
}
