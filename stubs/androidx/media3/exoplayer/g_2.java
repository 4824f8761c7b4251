// Stand-in of media3's internal player (g_2; a decoder engine): its playback info update.
package androidx.media3.exoplayer;

import playback.PlaybackInfo;

public class g_2 {
  public static final class d_2 {
    public final PlaybackInfo b;
    /** Operation acks, whether there is a position discontinuity, and its reason. */
    public int c;
    public boolean d;
    public int e;

    public d_2(PlaybackInfo b) {
      this.b = b;
    }
  }
}
