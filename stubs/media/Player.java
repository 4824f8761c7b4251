// Stand-in of media3's player listener (a decoder and renderer engine): the events the callbacks send.
package media;

import java.util.List;

public interface Player {
  interface Listener {
    default void onMediaMetadataChanged(MediaMetadata metadata) {}

    default void onCues(List<?> cues) {}

    default void onMediaStateChanged(MediaState state) {}

    default void onPositionDiscontinuity(int reason, long positionUs) {}
  }
}
