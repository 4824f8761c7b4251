// Stand-in of media3's video size event (a renderer library): tells a listener of the new size.
package events;

import media.MediaState;
import media.Player;
import util.ListenerSet;

public final class MediaStateCallback implements ListenerSet.Event {
  private final MediaState state;

  public MediaStateCallback(MediaState state) {
    this.state = state;
  }

  @Override
  public void invoke(Object listener) {
    ((Player.Listener) listener).onMediaStateChanged(state);
  }
}
