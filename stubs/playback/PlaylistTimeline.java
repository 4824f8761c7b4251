// Stand-in of media3's playlist timeline (a decoder engine): child timelines joined.
package playback;

import java.util.HashMap;

public final class PlaylistTimeline extends Timeline {
  public final Timeline[] timelines;

  public PlaylistTimeline(Timeline... timelines) {
    super(new HashMap<>());
    this.timelines = timelines;
    for (Timeline timeline : timelines) {
      periods.putAll(timeline.periods);
    }
  }
}
