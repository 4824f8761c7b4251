// Stand-in of media3's audio renderer (a renderer engine): its event dispatcher and audio sink listener.
package audio;

public class AudioRenderer {
  public final AudioEventDispatcher eventDispatcher;

  public AudioRenderer(AudioEventDispatcher eventDispatcher) {
    this.eventDispatcher = eventDispatcher;
  }

  public static class SinkListener implements AudioOutput.Listener {
    public final AudioRenderer this$0;

    public SinkListener(AudioRenderer renderer) {
      this$0 = renderer;
    }
  }
}
