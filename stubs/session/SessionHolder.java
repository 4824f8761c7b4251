// Stand-in of media3's audio event relay (a renderer engine): the player listener it tells.
package session;

import androidx.media3.exoplayer.e_2;

public class SessionHolder {
  public final e_2.b_2 listener;

  public SessionHolder(e_2.b_2 listener) {
    this.listener = listener;
  }
}
