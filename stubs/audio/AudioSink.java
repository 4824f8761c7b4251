// Stand-in of media3's audio sink (a device: audio output): an audio track's config.
package audio;

public interface AudioSink {
  class TrackConfig {}
}
