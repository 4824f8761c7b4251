// Stand-in of media3's video listener (a renderer library).
package media;

public interface PlayerEvents {
  interface Listener {
    void onRenderedFirstFrame();
  }
}
