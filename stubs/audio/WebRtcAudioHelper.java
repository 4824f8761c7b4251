// Stand-in of a renamed library's converter interface.
package audio;

public interface WebRtcAudioHelper {
  interface Converter {
    Object apply(Object object);
  }
}
