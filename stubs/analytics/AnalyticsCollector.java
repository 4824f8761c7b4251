// Stand-in of media3's analytics collector (a decoder engine): keeps each event it reports, as (name, value).
package analytics;

import audio.AudioSink;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import session.SessionListener;

public class AnalyticsCollector {
  public final List<List<Object>> events = new ArrayList<>();

  /**
   * Only appends [name, value] to events; media3's default collector instead passes each event to
   * its analytics listeners.
   */
  private void report(String name, Object value) {
    events.add(Arrays.asList(name, value));
  }

  public void x(AudioSink.TrackConfig config) {
    report("audioTrackInitialized", config);
  }

  public void y(AudioSink.TrackConfig config) {
    report("audioTrackReleased", config);
  }

  public void v(Exception error) {
    report("audioSinkError", error);
  }

  public void i(String decoderName) {
    report("audioDecoderReleased", decoderName);
  }

  public void o(SessionListener.Callback callback) {
    report("audioSession", callback);
  }

  public void t(Exception error) {
    report("audioCodecError", error);
  }

  public void w(Exception error) {
    report("videoCodecError", error);
  }

  public void b(String decoderName) {
    report("videoDecoderReleased", decoderName);
  }
}
