/*
 * Runs one of many small deferred callbacks on whichever thread executes it, choosing the body
 * from an integer kind fixed at construction. The target and argument are cast to the types that
 * kind needs and used once per run. Some branches complete futures or task sources and hand
 * failures to them. Others apply a batched player update, route audio events onward, finish
 * preparing a progressive media period or swap a spherical view's surface. The three locals
 * declared at the top serve only the player-update and media-period branches; every other branch
 * ignores them.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.L_2
import androidx.fragment.app.P_2
import androidx.fragment.app.h_2
import androidx.media3.exoplayer.g_2
import androidx.media3.exoplayer.k_2
import audio.AudioEventDispatcher
import audio.AudioRenderer
import audio.AudioSink
import bandwidth.BandwidthMeter
import com.facebook.react.internal.ChoreographerProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.l_2
import com.google.firebase.messaging.s_2
import com.google.firebase.messaging.u_2
import com.livekit.reactnative.audio.AudioSwitchManager
import com.reactnativecommunity.webview.RNCWebView
import components.OptionalProvider
import concurrency.CompletableTask
import concurrency.ThreadSettings
import extractor.SeekMap
import future.FutureBase
import inject.Provider
import io.invertase.firebase.common.ReactNativeFirebaseEventEmitter
import java.util.Arrays
import java.util.concurrent.Callable
import playback.PlaybackException
import playback.PlaylistTimeline
import source.ProgressivePeriod
import spherical.SphericalSurfaceView
import tasks.TaskCompletionSource
import util.Diagnostics
import util.NetworkTypeObserver

/**
 * The kind must match the types of target and argument, because each branch casts them without
 * checking and a mismatched pair fails with a ClassCastException when run.
 */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // One above the minimum long, used below as the unset time marker for positions and
        // durations.
        var positionUs = -9223372036854775807L
        var live = false
        var positionDiscontinuity = 1
        // Each kind runs the body of one captured callback.
        when (kind) {

            0 ->
                ReactNativeFirebaseEventEmitter.a(target as ReactNativeFirebaseEventEmitter?, argument as Boolean?)

            1 ->
                (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)

            2 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, /* wantsReschedule = */ false)
            }

            3 -> {
                val provider = target as OptionalProvider
                val delegate = argument as Provider?
                if (provider.delegate !== OptionalProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is taken and cleared under the provider's lock so that only this
                // call picks it up and hands it the new delegate; a null handler then throws.
                val handler = synchronized(provider) {
                    val current = provider.handler
                    provider.handler = null
                    provider.delegate = delegate
                    current
                }
                handler!!.handle(delegate)
            }

            4 -> {
                val settings = target as ThreadSettings
                // The priority and StrictMode policy are applied to the executing thread before
                // the wrapped runnable, so that runnable runs under them.
                android.os.Process.setThreadPriority(settings.priority)
                val policy = settings.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }

            5 -> {
                val runnable = target as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (argument as CompletableTask.Completer).setException(e)
                    throw e
                }
            }

            6 -> {
                val callable = target as Callable<*>?
                val completer = argument as CompletableTask.Completer?
                try {
                    val result = callable!!.call()
                    val task = completer!!.`this$0`
                    task.javaClass
                    // A null result is stored as the shared null sentinel.
                    val value = result ?: FutureBase.NULL_VALUE
                    // The value is only stored if the task still holds null, so a task that
                    // already has an outcome keeps it and completion listeners fire once.
                    if (FutureBase.ATOMIC.compareAndSetValue(task, null, value)) {
                        FutureBase.complete(task)
                    }
                } catch (e: Exception) {
                    completer!!.setException(e)
                }
            }

            7 ->
                (target as ComponentActivity).addObserverForBackInvoker(argument as OnBackPressedDispatcher)

            8 ->
                L_2.g(target as View?, argument as Rect?)

            9 -> {
                val transitionInfo: h_2.b_2 = target as h_2.c_2
                val operation = argument as P_2.b_2
                transitionInfo.a()
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
            }

            10 -> {
                val controller = target as P_2
                val operation = argument as P_2.a_2?
                controller.b.remove(operation)
                controller.c.remove(operation)
            }

            11 ->
                ReactChoreographer.c(target as ReactChoreographer?, argument as ChoreographerProvider?)

            12 ->
                (target as l_2).a(argument as Intent?)

            13 -> {
                val completion = argument as TaskCompletionSource?
                val messaging = target as FirebaseMessaging
                try {
                    val client = messaging.b
                    u_2.b(messaging.a)
                    client.deleteToken()
                    // A successful token deletion completes the source with a null result, and any
                    // exception completes it with that failure instead.
                    completion!!.setResult(null)
                } catch (e: Exception) {
                    completion!!.setException(e)
                }
            }

            14 -> {
                val completion = argument as TaskCompletionSource?
                val source = target as s_2?
                try {
                    completion!!.setResult(source!!.a())
                } catch (e: Exception) {
                    completion!!.setException(e)
                }
            }

            15 ->
                RNCWebView.RNCWebViewBridge.a(target as RNCWebView.RNCWebViewBridge?, argument as String?)

            16 -> {
                val networkType = (target as NetworkTypeObserver).getNetworkType()
                (argument as BandwidthMeter).onNetworkTypeChanged(networkType)
            }

            17 ->
                androidx.media3.ui.d_2.a(target as androidx.media3.ui.d_2?, argument as Bitmap?)

            18 -> {
                val player = target as androidx.media3.exoplayer.e_2
                val update = argument as g_2.d_2
                // The update is only applied when the pending count reaches zero. For example,
                // three queued operations leave the count at 2 after a batch of one, and at 0
                // after the remaining two.
                player.H -= update.c
                val pending = player.H
                if (update.d) {
                    player.I = update.e
                    player.J = true
                }
                if (pending == 0) {
                    val timeline = update.b.timeline
                    // Going from a non-empty timeline to an empty one resets the stored index to
                    // -1 and the position to 0.
                    if (!player.i0_3.timeline.isEmpty() && timeline.isEmpty()) {
                        player.j0 = -1
                        player.k0 = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val list = Arrays.asList(*(timeline as PlaylistTimeline).timelines)
                        // Each child timeline is assigned to the holder at the same index, so both
                        // lists must be the same length.
                        Diagnostics.checkState(list.size == player.o.size)
                        for (index in list.indices) {
                            (player.o[index] as androidx.media3.exoplayer.e_2.d_2).b = list[index]
                        }
                    }
                    if (player.J) {
                        // A seek that lands on the current period at the current position counts
                        // as no discontinuity.
                        if (update.b.periodId == player.i0_3.periodId && update.b.requestedPositionUs == player.i0_3.positionUs) {
                            positionDiscontinuity = 0
                        }
                        if (positionDiscontinuity != 0) {
                            if (!timeline.isEmpty() && !update.b.periodId.isAd()) {
                                val info = update.b
                                val periodId = info.periodId
                                val requestedUs = info.requestedPositionUs
                                val periodUid = periodId.periodUid
                                val period = player.n
                                timeline.getPeriodByUid(periodUid, period)
                                // The requested period position becomes a window position. For
                                // example, 2,000,000 us into a period that starts 500,000 us into
                                // its window gives 2,500,000 us.
                                positionUs = requestedUs + period.positionInWindowUs
                            } else {
                                positionUs = update.b.requestedPositionUs
                            }
                        }
                    } else {
                        // Without a pending discontinuity, the position is left unset and no
                        // discontinuity is reported.
                        positionUs = -9223372036854775807L
                        positionDiscontinuity = 0
                    }
                    // J is cleared before w0 so the next update starts without a pending
                    // discontinuity.
                    player.J = false
                    player.w0(update.b, 1, positionDiscontinuity != 0, player.I, positionUs, -1, false)
                }
            }

            19 -> {
                val message = argument as k_2
                (target as g_2).javaClass
                try {
                    synchronized(message) {}
                    try {
                        message.a.u(message.d, message.e)
                    } finally {
                        // The message is marked as processed even when delivery throws.
                        message.b(true)
                    }
                } catch (e: PlaybackException) {
                    Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A playback error is logged and then rethrown unchecked, since run cannot
                    // throw checked exceptions.
                    throw RuntimeException(e)
                }
            }

            20 -> {
                val dispatcher = target as AudioEventDispatcher
                val listener = dispatcher.listener
                val config = argument as AudioSink.TrackConfig?
                listener.`this$0`.r.x(config)
            }

            21 -> {
                val dispatcher = target as AudioEventDispatcher
                val listener = dispatcher.listener
                val error = argument as Exception?
                listener.`this$0`.r.v(error)
            }

            22 -> {
                val dispatcher = target as AudioEventDispatcher
                dispatcher.listener.`this$0`.r.i(argument as String?)
            }

            23 -> {
                val config = argument as AudioSink.TrackConfig?
                val dispatcher = (target as AudioRenderer.SinkListener).`this$0`.eventDispatcher
                val handler = dispatcher.handler
                if (handler != null) {
                    // The track configuration is forwarded as a relay of kind 10. Without a
                    // handler, the event is dropped.
                    handler.post(RelayRunnable(10, dispatcher, config))
                }
            }

            24 -> {
                val period = target as ProgressivePeriod
                val headers = period.metadataHeaders
                val seekMap = argument as SeekMap?
                period.seekMap = if (headers == null) seekMap else SeekMap.Unseekable(-9223372036854775807L)
                period.durationUs = seekMap!!.getDurationUs()
                // The period counts as live only when its length is unknown and the seek map
                // reports an unset duration.
                if (!period.lengthKnown && seekMap.getDurationUs() == -9223372036854775807L) {
                    live = true
                }
                period.isLive = live
                // When the period is not live, the data type takes 1, which is the initial value
                // of positionDiscontinuity, still unchanged on this branch.
                period.dataType = if (live) 7 else positionDiscontinuity
                // A prepared period reports the refreshed duration, seekability and liveness to
                // its listener. An unprepared one tries to finish preparing instead.
                if (period.prepared) {
                    val durationUs = period.durationUs
                    val seekable = seekMap.isSeekable()
                    val isLive = period.isLive
                    period.listener.onSourceInfoRefreshed(durationUs, seekable, isLive)
                } else {
                    period.maybeFinishPrepare()
                }
            }

            25 ->
                AudioSwitchManager.b(target as AudioSwitchManager?, argument as Class<*>?)

            else -> {
                val view = target as SphericalSurfaceView
                val oldTexture = view.surfaceTexture
                val oldSurface = view.surface
                val texture = argument as SurfaceTexture?
                val surface = Surface(texture)
                view.surfaceTexture = texture
                view.surface = surface
                // Listeners are told about the new surface before the old texture and surface are
                // released, so they switch away from the old ones first.
                for (listener in view.listeners) {
                    listener.onSurfaceChanged(surface)
                }
                if (oldTexture != null) {
                    oldTexture.release()
                }
                if (oldSurface != null) {
                    oldSurface.release()
                }
            }
        }
    }

    /**
     * Builds a kind 8 callback from a view and a rect. The owner argument is not stored.
     */
    constructor(owner: L_2?, view: View?, rect: Rect?) : this(8, view, rect)
}
