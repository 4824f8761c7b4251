/*
 * Exercises DelegatingCallback, a class built either from a leading number and a target or from
 * other argument lists, whose methods act on that target in the ways each test pins down. The
 * cases cover sample-time conversion, registration bundles turned into a token or an IOException,
 * keyboard content committed to a view, listener relays, execute on a store or uploader, and
 * several single-method callbacks. Each case builds its own instance, so the tests share only the
 * Robolectric application.
 */
package app.wrappers

import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.l_2
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.media3.exoplayer.e_2
import analytics.AnalyticsListener
import com.facebook.react.bridge.ReactContext
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.I_2
import com.google.firebase.messaging.L_2
import com.google.firebase.messaging.r_2
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.SearchBarView
import eventstore.EventStore
import extractor.StreamMetadata
import input.InputContentInfo
import java.io.IOException
import media.MediaMetadata
import media.Player
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import source.MediaLoadData
import tasks.TaskCompletionSource
import transport.Uploader

@RunWith(RobolectricTestRunner::class)
class DelegatingCallbackTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test
  fun seekTimeClampedToSamples() {
    // The expected values trace as 10_000 × 44100 / 1_000_000 = 441. A result of 88200 is clamped
    // to 49999, one below the second argument, and a negative time is clamped to 0.
    val converter = DelegatingCallback(0, StreamMetadata(44100, 50000))
    assertEquals(441L, converter.toTargetTime(10_000))
    assertEquals(49999L, converter.toTargetTime(2_000_000))
    assertEquals(0L, converter.toTargetTime(-5))
  }

  @Test
  fun registrationBundleToTokenOrError() {
    val rpc = DelegatingCallback(0, r_2 {})
    fun bundle(key: String, value: String) = Bundle().apply { putString(key, value) }
    // Completes a task with the given bundle and hands it to then, which returns a string or
    // throws.
    fun then(result: Bundle?) = rpc.then(TaskCompletionSource().apply { setResult(result) }.task)
    // Both registration_id and unregistered yield their value as the returned string.
    assertEquals("tok", then(bundle("registration_id", "tok")))
    assertEquals("gone", then(bundle("unregistered", "gone")))
    // A null result or an empty bundle gives SERVICE_NOT_AVAILABLE, the error RST becomes
    // INSTANCE_ID_RESET, and any other error text passes through unchanged as the message.
    for ((result, message) in listOf(null to "SERVICE_NOT_AVAILABLE", bundle("error", "RST") to "INSTANCE_ID_RESET",
        bundle("error", "TOO_MANY") to "TOO_MANY", Bundle() to "SERVICE_NOT_AVAILABLE")) {
      assertEquals(message, assertThrows(IOException::class.java) { then(result) }.message)
    }
  }

  @Test
  fun commitContent() {
    val view = l_2(app)
    val received = mutableListOf<ContentInfoCompat>()
    ViewCompat.setOnReceiveContentListener(view, arrayOf("image/*")) { _, payload -> received += payload; null }
    val gif = Uri.parse("content://gboard/1")
    val info = android.view.inputmethod.InputContentInfo(gif, ClipDescription("gif", arrayOf("image/gif")), Uri.parse("https://x/1"))
    // With flag 1 the read permission is requested before the content is handed on. Success
    // returns true.
    assertTrue(DelegatingCallback(0, view).commitContent(InputContentInfo(InputContentInfo.Framework(info)), 1, null))
    val payload = received.single()
    assertEquals(gif, payload.clip.getItemAt(0).uri)
    // 2 is ContentInfoCompat's input-method source.
    assertEquals(2, payload.source)
    assertEquals(Uri.parse("https://x/1"), payload.linkUri)
    // The framework InputContentInfo travels in the extras under this key, so the receiver can
    // reach it.
    assertSame(info, payload.extras!!.getParcelable<Parcelable>("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    // A view that takes nothing, and a read permission that cannot be had.
    assertFalse(DelegatingCallback(0, l_2(app)).commitContent(InputContentInfo(InputContentInfo.Framework(info)), 0, null))
    // requestPermission throws here, so commitContent must report false and deliver nothing.
    val denied = object : InputContentInfo.Framework(info) {
      override fun requestPermission() = throw SecurityException()
    }
    assertFalse(DelegatingCallback(0, view).commitContent(InputContentInfo(denied), 1, null))
    // Only the first commit reached the listener. The failed ones added no payload.
    assertEquals(1, received.size)
  }

  @Test
  fun invokePerKind() {
    val player = e_2(null)
    val got = mutableListOf<Any?>()
    // With kind 19 the callback reads player.O through the wrapped player and passes it to
    // onMediaMetadataChanged.
    val relay = DelegatingCallback(19, e_2.b_2(player))
    player.O = MediaMetadata()
    relay.invoke(object : Player.Listener {
      override fun onMediaMetadataChanged(metadata: MediaMetadata) { got += metadata }
    })
    val loadData = MediaLoadData()
    val analytics = object : AnalyticsListener {
      override fun onLoadError(data: MediaLoadData) { got += data }
    }
    // The five-argument and three-argument constructors both deliver the MediaLoadData to
    // onLoadError.
    DelegatingCallback(null, null, loadData, null, false).invoke(analytics)
    DelegatingCallback(null, loadData, 5L).invoke(analytics)
    assertEquals(listOf(player.O, loadData), got)
    // Kind 25 with a null target and a null listener ends in a NullPointerException.
    assertThrows(NullPointerException::class.java) { DelegatingCallback(25, null).invoke(null) }
  }

  @Test
  fun executePerKind() {
    // One logged time is 0 and one is now. After execute, only one of the two entries remains.
    val store = EventStore(1000).apply { loggedAt += listOf(0L, System.currentTimeMillis()) }
    assertEquals(1, DelegatingCallback(1, store).execute())
    assertEquals(1, store.loggedAt.size)
    val uploader = Uploader().apply { metricsStore.dropped["quota"] = 3L }
    // Kind 2 returns null and empties the uploader's dropped counts.
    assertNull(DelegatingCallback(2, uploader).execute())
    assertTrue(uploader.metricsStore.dropped.isEmpty())
  }

  @Test
  fun otherSingleMethodCallbacks() {
    val subscriber = L_2()
    // The task is already complete on return, and the topic has been added to the subscriber.
    val task = DelegatingCallback(0, "news").createTask(subscriber)
    assertTrue(task.isComplete)
    assertEquals(setOf("news"), subscriber.topics)
    val messaging = FirebaseMessaging(app) {}
    messaging.f.enabled = false
    subscriber.d(I_2("S", "b"))
    // While enabled is false, onSuccess adds no topic from the queued I_2.
    DelegatingCallback(0, messaging).onSuccess(subscriber)
    assertEquals(setOf("news"), subscriber.topics)
    messaging.f.enabled = true
    // Once enabled is true, the queued "b" is added.
    DelegatingCallback(0, messaging).onSuccess(subscriber)
    assertEquals(setOf("news", "b"), subscriber.topics)
    val search = CustomSearchView().apply { onCloseListener = SearchView.l_2 { true } }
    // With kind 14, f returns the close listener's answer.
    assertTrue(DelegatingCallback(14, search).f())
    val context = ReactContext(app)
    val events = mutableListOf<String>()
    context.addJavaScriptListener { name, _ -> events += name }
    // With kind 3, f returns false and sends topSearchBarClose to JavaScript.
    assertFalse(DelegatingCallback(3, SearchBarView(context)).f())
    assertEquals(listOf("topSearchBarClose"), events)
  }
}
