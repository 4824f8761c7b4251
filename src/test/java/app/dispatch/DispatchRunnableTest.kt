package app.dispatch

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.view.Surface
import androidx.fragment.app.P_2
import androidx.media3.exoplayer.e_2
import androidx.media3.exoplayer.g_2
import androidx.media3.exoplayer.k_2
import audio.AudioEventDispatcher
import audio.AudioRenderer
import audio.AudioTrackState
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.s_2
import components.OptionalProvider
import concurrency.CompletableTask
import concurrency.ThreadSettings
import extractor.SeekMap
import inject.Provider
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import media.Player
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.MediaPeriodId
import playback.PlaybackException
import playback.PlaybackInfo
import playback.PlaylistTimeline
import playback.Timeline
import source.ProgressivePeriod
import spherical.SphericalSurfaceView
import tasks.TaskCompletionSource

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
  /**
   * Long.MIN_VALUE + 1, used here as the unset duration.
   */
  private val unset = -9223372036854775807L

  @Test
  fun providerSetOnceAndOperationsRemoved() {
    val provider = OptionalProvider()
    val delegate = Provider { "v" }
    var handed: Provider? = null
    provider.handler = OptionalProvider.DeferredHandler { handed = it }
    // Mode 3 installs the delegate once, hands it to the waiting handler and clears the handler.
    DispatchRunnable(3, provider, delegate).run()
    assertSame(delegate, provider.delegate)
    assertSame(delegate, handed)
    assertNull(provider.handler)
    // A second delegate for the same provider is rejected.
    assertThrows(IllegalStateException::class.java) { DispatchRunnable(3, provider, delegate).run() }
    val controller = P_2()
    val operation = P_2.a_2()
    controller.b.add(operation); controller.c.add(operation)
    // Mode 10 removes the operation from both b and c.
    DispatchRunnable(10, controller, operation).run()
    assertTrue(controller.b.isEmpty() && controller.c.isEmpty())
  }

  @Test
  fun threadSettingsApplyBeforeTheTask() {
    val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
    var priority = 0
    // The priority is read inside the task, which shows it was applied before the task ran.
    DispatchRunnable(4, ThreadSettings(10, policy), Runnable { priority = Process.getThreadPriority(Process.myTid()) }).run()
    assertEquals(10, priority)
    assertEquals(policy.toString(), StrictMode.getThreadPolicy().toString())
    // The policy is reset so that later tests on this thread are not affected.
    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
  }

  @Test
  fun futureCompletion() {
    val task = CompletableTask()
    DispatchRunnable(6, Callable { "v" }, CompletableTask.Completer(task)).run()
    // A second completion is ignored, so the first value stays.
    DispatchRunnable(6, Callable { "w" }, CompletableTask.Completer(task)).run()
    assertEquals("v", task.get())
    val empty = CompletableTask()
    DispatchRunnable(6, Callable { null }, CompletableTask.Completer(empty)).run()
    assertNull(empty.get())
    val failed = CompletableTask()
    // A checked exception from the callable fails the task instead of propagating.
    DispatchRunnable(6, Callable { throw IOException("x") }, CompletableTask.Completer(failed)).run()
    assertEquals("x", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
    val thrown = CompletableTask()
    val error = IllegalStateException()
    assertSame(error, assertThrows(IllegalStateException::class.java) {
      // Mode 5 rethrows a runnable's failure after failing the task with the same exception.
      DispatchRunnable(5, Runnable { throw error }, CompletableTask.Completer(thrown)).run()
    })
    assertSame(error, assertThrows(ExecutionException::class.java) { thrown.get() }.cause)
  }

  @Test
  fun tokenDeletionAndRequestCompletion() {
    val app = RuntimeEnvironment.getApplication()
    val deleted = TaskCompletionSource()
    // Mode 13 completes the source with no exception on success, and with the thrown exception on
    // failure.
    DispatchRunnable(13, FirebaseMessaging(app) {}, deleted).run()
    assertTrue(deleted.task.isComplete)
    assertNull(deleted.task.exception)
    val failed = TaskCompletionSource()
    val error = IOException("SERVICE_NOT_AVAILABLE")
    DispatchRunnable(13, FirebaseMessaging(app) { throw error }, failed).run()
    assertSame(error, failed.task.exception)
    val request = TaskCompletionSource()
    DispatchRunnable(14, s_2 { throw error }, request).run()
    assertSame(error, request.task.exception)
  }

  @Test
  fun playbackInfoUpdate() {
    val child = Timeline(mapOf("a" to 0L, "b" to 500L))
    val playlist = PlaylistTimeline(child)
    val old = PlaybackInfo(playlist, MediaPeriodId("a", -1), 0, 0)
    // Two acks are pending (H = 2), so the first update must not apply. j0 and k0 hold a masked
    // position.
    val player = e_2(old).apply { H = 2; o.add(e_2.d_2()); j0 = 3; k0 = 9 }
    val seen = mutableListOf<Pair<Int, Long>>()
    player.l.listeners.add(object : Player.Listener {
      override fun onPositionDiscontinuity(reason: Int, positionUs: Long) { seen += reason to positionUs }
    })
    val next = PlaybackInfo(playlist, MediaPeriodId("b", -1), 100, 100)
    // One of two pending acks: nothing is applied yet, but the discontinuity is kept.
    DispatchRunnable(18, player, g_2.d_2(next).apply { c = 1; d = true; e = 4 }).run()
    assertSame(old, player.i0_3)
    // The second ack applies the info, swaps the child timeline into o, and reports the kept
    // discontinuity.
    DispatchRunnable(18, player, g_2.d_2(next).apply { c = 1 }).run()
    assertSame(next, player.i0_3)
    assertSame(child, (player.o[0] as e_2.d_2).b)
    // 600 is period b's start at 500 plus the position of 100 inside it.
    assertEquals(listOf(4 to 600L), seen)
    // Same period and position: no discontinuity; an emptied timeline resets the masking position.
    DispatchRunnable(18, player, g_2.d_2(PlaybackInfo(Timeline(emptyMap()), MediaPeriodId("b", -1), 100, 100)).apply { d = true }).run()
    assertEquals(1, seen.size)
    assertEquals(-1, player.j0)
    assertEquals(0L, player.k0)
    val mismatched = PlaybackInfo(PlaylistTimeline(child, child), MediaPeriodId("a", -1), 0, 0)
    // A playlist whose number of children differs from the size of o is rejected.
    assertThrows(IllegalStateException::class.java) { DispatchRunnable(18, player, g_2.d_2(mismatched)).run() }
  }

  @Test
  fun messageDeliveredAndMarkedProcessed() {
    val got = mutableListOf<Pair<Int, Any?>>()
    val message = k_2({ type, payload -> got += type to payload }, 3, "p")
    // The target receives the type and payload before the message is marked delivered.
    DispatchRunnable(19, g_2(), message).run()
    assertEquals(listOf(3 to "p"), got)
    assertTrue(message.delivered)
    val failing = k_2({ _, _ -> throw PlaybackException("x") }, 1, null)
    // A PlaybackException is rethrown wrapped in a RuntimeException, and the message is still
    // marked processed.
    assertThrows(RuntimeException::class.java) { DispatchRunnable(19, g_2(), failing).run() }
    assertTrue(failing.processed)
  }

  @Test
  fun audioTrackReleasedRelayedOnlyWithAHandler() {
    val player = e_2(null)
    val config = AudioTrackState.Config()
    fun listener(handler: Handler?) = AudioRenderer.SinkListener(AudioRenderer(AudioEventDispatcher(handler, e_2.b_2(player))))
    // Without a handler the event is dropped rather than delivered inline.
    DispatchRunnable(23, listener(null), config).run()
    DispatchRunnable(23, listener(Handler(Looper.getMainLooper())), config).run()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(listOf("audioTrackReleased", config)), player.r.events)
  }

  @Test
  fun progressivePeriodSeekMap() {
    val refreshed = mutableListOf<List<Any>>()
    val period = ProgressivePeriod { duration, seekable, live -> refreshed += listOf(duration, seekable, live) }
    val map = object : SeekMap {
      override fun getDurationUs() = unset
      override fun isSeekable() = true
    }
    // An unset duration makes the period live with data type 7. The first map only prepares the
    // period, with no refresh.
    DispatchRunnable(24, period, map).run()
    assertSame(map, period.seekMap)
    assertTrue(period.isLive)
    assertEquals(7, period.dataType)
    assertTrue(period.prepared)
    assertTrue(refreshed.isEmpty())
    period.metadataHeaders = "icy"
    period.lengthKnown = true
    // With ICY metadata and a known length, the map becomes unseekable and live is cleared. The
    // refresh still gets the original map's values.
    DispatchRunnable(24, period, map).run()
    assertFalse(period.seekMap!!.isSeekable())
    assertFalse(period.isLive)
    assertEquals(1, period.dataType)
    assertEquals(listOf(listOf(unset, true, false)), refreshed)
  }

  @Test
  fun surfaceChange() {
    val view = SphericalSurfaceView()
    val oldSurface = Surface(SurfaceTexture(1))
    view.surfaceTexture = SurfaceTexture(2)
    view.surface = oldSurface
    val seen = mutableListOf<Surface>()
    view.listeners.add { seen += it }
    val texture = SurfaceTexture(3)
    // Mode 26 swaps in the new texture, gives listeners the new surface and releases the old one.
    DispatchRunnable(26, view, texture).run()
    assertSame(texture, view.surfaceTexture)
    assertEquals(listOf(view.surface), seen)
    assertFalse(oldSurface.isValid)
  }
}
