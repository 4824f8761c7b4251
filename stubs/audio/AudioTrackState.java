// Stand-in of media3's audio track config (a device: audio output).
package audio;

public final class AudioTrackState {
  public static final class Config extends AudioSink.TrackConfig {}
}
