// Stand-in of media3's video event relay (a renderer engine): the player listener it tells.
package video;

import androidx.media3.exoplayer.e_2;

public class PlayerHolder {
  public final e_2.b_2 listener;

  public PlayerHolder(e_2.b_2 listener) {
    this.listener = listener;
  }
}
