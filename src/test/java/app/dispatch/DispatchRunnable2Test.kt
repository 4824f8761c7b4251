package app.dispatch

import androidx.media3.exoplayer.e_2
import components.PendingQueue
import media.MediaState
import media.Player
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import providers.DeferredValue
import tasks.TaskQueues
import video.PlayerHolder

@RunWith(RobolectricTestRunner::class)
class DispatchRunnable2Test {
  @Test
  fun pendingQueueParksUntilResolved() {
    val queue = PendingQueue()
    val first = DeferredValue { "a" }
    // While resolved is still null, the deferred value is parked in pending.
    DispatchRunnable2(2, queue, first).run()
    assertEquals(listOf(first), queue.pending)
    queue.resolved = mutableListOf()
    // Once resolved is set, values go straight into it, and pending keeps the earlier entry.
    DispatchRunnable2(2, queue, DeferredValue { "b" }).run()
    assertEquals(listOf("b"), queue.resolved)
    assertEquals(1, queue.pending.size)
  }

  @Test
  fun serialExecutorRunsTheNextTaskEvenAfterAFailure() {
    val handedOn = ArrayDeque<Runnable>()
    val serial = TaskQueues.SerialExecutor { handedOn.add(it) }
    val ran = mutableListOf<String>()
    serial.execute { ran += "a"; throw IllegalStateException() }
    serial.execute { ran += "b" }
    // The second task waits in the serial queue until the first one finishes.
    assertEquals(1, handedOn.size)
    assertThrows(IllegalStateException::class.java) { handedOn.removeFirst().run() }
    // Running the first task hands the second one on, even though the first task threw.
    handedOn.removeFirst().run()
    assertEquals(listOf("a", "b"), ran)
    assertTrue(handedOn.isEmpty())
  }

  @Test
  fun mediaStateStoredBeforeListenersHearIt() {
    val player = e_2(null)
    val state = MediaState()
    var storedWhenHeard: MediaState? = null
    player.l.listeners.add(object : Player.Listener {
      override fun onMediaStateChanged(s: MediaState) { if (s === state) storedWhenHeard = player.g0 }
    })
    // Mode 13 must store the state on the player before any listener is notified.
    DispatchRunnable2(13, PlayerHolder(e_2.b_2(player)), state).run()
    assertSame(state, storedWhenHeard)
  }
}
