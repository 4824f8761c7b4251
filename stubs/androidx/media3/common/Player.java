// Stand-in of media3 (a decoder and renderer): the player API that VideoPlayerView drives.
package androidx.media3.common;

public interface Player {
  int REPEAT_MODE_OFF = 0;
  int REPEAT_MODE_ONE = 1;

  interface Listener {
    default void onIsPlayingChanged(boolean isPlaying) {}
  }

  void setMediaItem(MediaItem mediaItem);

  void addListener(Listener listener);

  void prepare();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  boolean isPlaying();

  void setRepeatMode(int repeatMode);

  int getRepeatMode();

  void release();
}
