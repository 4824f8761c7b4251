// Stand-in of media3's playback exception (a decoder engine).
package playback;

public class PlaybackException extends Exception {
  public PlaybackException(String message) {
    super(message);
  }
}
