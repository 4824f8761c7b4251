// Stand-in of media3's timeline (a decoder engine): its periods, each with its position in its window.
package playback;

import java.util.Map;

public class Timeline {
  /** Position in window, in us, by period uid. */
  public final Map<Object, Long> periods;

  public Timeline(Map<Object, Long> periods) {
    this.periods = periods;
  }

  public boolean isEmpty() {
    return periods.isEmpty();
  }

  public Period getPeriodByUid(Object uid, Period period) {
    period.positionInWindowUs = periods.get(uid);
    return period;
  }

  public static final class Period {
    public long positionInWindowUs;
  }
}
