// Stand-in of media3's ExoPlayer (a decoder and renderer): keeps the player state without
// decoding. A prepared player with media is ready at once, so it plays whenever playWhenReady is
// set, until released; listeners hear each change of isPlaying.
package androidx.media3.exoplayer;

import android.content.Context;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
  private final List<Listener> listeners = new ArrayList<>();
  private MediaItem mediaItem;
  private boolean prepared;
  private boolean released;
  private boolean playWhenReady;
  private boolean playing;
  private int repeatMode = REPEAT_MODE_OFF;

  private ExoPlayer() {}

  public static final class Builder {
    public Builder(Context context) {}

    public ExoPlayer build() {
      return new ExoPlayer();
    }
  }

  public boolean isReleased() {
    return released;
  }

  @Override
  public void setMediaItem(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public void prepare() {
    prepared = mediaItem != null;
    update();
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    update();
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public boolean isPlaying() {
    return playing;
  }

  @Override
  public void setRepeatMode(int repeatMode) {
    // Unlike media3, no listener hears of this change.
    this.repeatMode = repeatMode;
  }

  @Override
  public int getRepeatMode() {
    return repeatMode;
  }

  @Override
  public void release() {
    released = true;
    prepared = false;
    update();
    listeners.clear();
  }

  private void update() {
    boolean now = prepared && playWhenReady;
    if (now == playing) return;
    playing = now;
    for (Listener listener : new ArrayList<>(listeners)) listener.onIsPlayingChanged(now);
  }
}
