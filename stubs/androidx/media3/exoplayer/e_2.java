// Stand-in of media3's ExoPlayer implementation (e_2; a decoder and renderer engine): the state its
// playback updates and listener relays touch.
package androidx.media3.exoplayer;

import analytics.AnalyticsCollector;
import java.util.ArrayList;
import java.util.List;
import media.MediaMetadata;
import media.MediaState;
import media.Player;
import playback.PlaybackInfo;
import playback.Timeline;
import util.ListenerSet;

public class e_2 {
  /** Pending operation acks, the pending discontinuity reason and whether one is pending. */
  public int H, I;
  public boolean J;
  public PlaybackInfo i0_3;
  /** Masking window index and position. */
  public int j0;
  public long k0;
  /** Media source holders, one per child timeline. */
  public final List<Object> o = new ArrayList<>();
  public final Timeline.Period n = new Timeline.Period();
  public final ListenerSet l = new ListenerSet();
  public final AnalyticsCollector r = new AnalyticsCollector();
  public MediaState g0;
  public MediaMetadata O;

  public e_2(PlaybackInfo playbackInfo) {
    i0_3 = playbackInfo;
  }

  /** Applies a playback info; listeners hear of a position discontinuity. */
  public void w0(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
      int discontinuityReason, long discontinuityPositionUs, int mediaItemIndex, boolean repeat) {
    i0_3 = info;
    if (positionDiscontinuity) {
      l.e(11, listener -> ((Player.Listener) listener).onPositionDiscontinuity(discontinuityReason, discontinuityPositionUs));
    }
  }

  /** The player's listener to its renderers. */
  public static class b_2 {
    public final e_2 this$0;

    public b_2(e_2 player) {
      this$0 = player;
    }
  }

  /** A media source holder's snapshot. */
  public static class d_2 {
    public Timeline b;
  }
}
