// Stand-in of media3's audio sink listener (a device: audio output).
package audio;

public interface AudioOutput {
  interface Listener {}
}
