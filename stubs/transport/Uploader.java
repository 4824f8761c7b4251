// Stand-in of datatransport's uploader (Google's event transport): the client health metrics it keeps.
package transport;

import java.util.HashMap;
import java.util.Map;

public class Uploader {
  public final MetricsStore metricsStore = new MetricsStore();

  public static final class MetricsStore {
    /** Events dropped so far, by reason. */
    public final Map<String, Long> dropped = new HashMap<>();

    public void resetMetrics() {
      dropped.clear();
    }
  }
}
