// Stand-in of media3's analytics listener (a decoder engine).
package analytics;

import playback.PlaybackCounters;
import playback.PlaybackException;
import source.MediaLoadData;

public interface AnalyticsListener {
  final class EventTime {}

  default void onPlayerError(PlaybackException error) {}

  default void onCountersUpdated(PlaybackCounters counters) {}

  default void onLoadError(MediaLoadData loadData) {}
}
