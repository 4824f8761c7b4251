// Stand-in of media3's player message (k_2; a decoder engine): a message to a target, marked once processed.
package androidx.media3.exoplayer;

import playback.PlaybackException;

public final class k_2 {
  public interface Target {
    void u(int type, Object payload) throws PlaybackException;
  }

  public final Target a;
  public final int d;
  public final Object e;
  public boolean processed, delivered;

  public k_2(Target a, int d, Object e) {
    this.a = a;
    this.d = d;
    this.e = e;
  }

  public synchronized void b(boolean delivered) {
    this.delivered |= delivered;
    processed = true;
    notifyAll();
  }
}
