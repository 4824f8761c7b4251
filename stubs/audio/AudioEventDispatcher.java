// Stand-in of media3's audio renderer event dispatcher (a renderer engine): the listener and its handler.
package audio;

import android.os.Handler;
import androidx.media3.exoplayer.e_2;

public class AudioEventDispatcher {
  public final Handler handler;
  public final e_2.b_2 listener;

  public AudioEventDispatcher(Handler handler, e_2.b_2 listener) {
    this.handler = handler;
    this.listener = listener;
  }
}
