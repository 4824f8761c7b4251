// Stand-in of media3's default audio sink (a device: audio output): audio tracks released on a shared
// thread that stops once no release is pending.
package audio;

import android.media.AudioTrack;
import android.os.Handler;
import com.galvetro.media.MediaTaskRunnable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import util.ReleaseSignal;

public final class AudioTrackSink {
  public static final Object releaseLock = new Object();
  public static int pendingReleaseCount;
  public static ExecutorService releaseExecutor;

  public static void releaseAsync(AudioTrack track, AudioOutput.Listener listener, Handler handler,
      AudioTrackState.Config config, ReleaseSignal signal) {
    synchronized (releaseLock) {
      if (releaseExecutor == null) {
        releaseExecutor = Executors.newSingleThreadExecutor();
      }
      pendingReleaseCount++;
      releaseExecutor.execute(new MediaTaskRunnable(track, listener, handler, config, signal));
    }
  }
}
