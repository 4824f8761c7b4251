package app.dispatch

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.e_2
import audio.AudioEventDispatcher
import audio.AudioRenderer
import audio.AudioTrackSink
import audio.AudioTrackState
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.ReleaseSignal

/** MediaTaskRunnable mode 1, as the audio sink queues it. */
@RunWith(RobolectricTestRunner::class)
class AudioTrackReleaseTest {
  @Test
  fun tracksReleasedListenerToldExecutorStoppedAtLastRelease() {
    val main = Handler(Looper.getMainLooper())
    val player = e_2(null)
    val listener = AudioRenderer.SinkListener(AudioRenderer(AudioEventDispatcher(main, e_2.b_2(player))))
    fun track() = AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
        AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM)
    val first = track()
    val config = AudioTrackState.Config()
    val signals = listOf(ReleaseSignal(), ReleaseSignal())
    // Only the first release carries a listener, so exactly one released event is expected.
    AudioTrackSink.releaseAsync(first, listener, main, config, signals[0])
    AudioTrackSink.releaseAsync(track(), null, main, config, signals[1])
    // Read after both releases are queued, because the executor is dropped when the last release
    // finishes.
    val executor = AudioTrackSink.releaseExecutor
    assertTrue(signals.all { it.block(5000) })
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
    // The shared executor is cleared once no releases are pending.
    assertNull(AudioTrackSink.releaseExecutor)
    assertEquals(0, AudioTrackSink.pendingReleaseCount)
    assertEquals(AudioTrack.STATE_UNINITIALIZED, first.state)
    // The event is posted to the main handler, so it is only recorded after the looper idles.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(listOf("audioTrackReleased", config)), player.r.events)
  }
}
