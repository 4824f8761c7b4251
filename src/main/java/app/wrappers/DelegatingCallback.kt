/*
 * Implements many small callback interfaces with one class that holds a kind and a single target.
 * Each interface method casts the target to what it needs, and where several behaviours share an
 * interface (Boolean-returning f, invoke, execute), the kind picks the branch. The constructors
 * either take the kind directly or fix it for analytics load-error and fallback events. Some
 * methods delegate to static helpers on the target's class. Others do their own work: parsing a
 * registration response, scaling a timestamp to a sample index, or packaging input method content
 * for insertion. Nothing is shared between calls apart from the two final fields.
 */
package app.wrappers

import analytics.AnalyticsListener
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.appcompat.widget.SearchView
import androidx.core.os.CancellationSignal
import androidx.core.view.ContentInfoCompat
import androidx.core.view.F_2
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.fragment.app.P_2
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Predicate
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.bridge.UIManagerProvider
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.modules.core.PermissionListener
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.I_2
import com.google.firebase.messaging.L_2
import com.google.firebase.messaging.N_2
import com.google.firebase.messaging.r_2
import com.reactnativecommunity.webview.RNCWebChromeClient
import com.swmansion.rnscreens.CustomSearchView
import com.swmansion.rnscreens.ScreensShadowNode
import com.swmansion.rnscreens.SearchBarView
import content.ContentItem
import content.ContentSource
import eventstore.EventStore
import extractor.BinarySeeker
import extractor.StreamMetadata
import guard.SyncGuard
import input.InputContentInfo
import java.io.IOException
import mapping.Mapper
import media.MediaMetadata
import media.Player
import playback.PlaybackCounters
import playback.PlaybackException
import record.Record
import relay.Relay
import source.LoadEventInfo
import source.MediaLoadData
import tasks.Continuation
import tasks.OnCompleteListener
import tasks.OnSuccessListener
import tasks.PendingTask
import tasks.SuccessContinuation
import tasks.Task
import transport.Uploader
import util.Consumer
import util.ListenerSet
import util.Util

// One class backing many small callbacks; kind selects the body where an interface is shared.
class DelegatingCallback : BinarySeeker.TimestampConverter, SyncGuard.CriticalSection, Mapper, Consumer, CancellationSignal.OnCancelListener, Predicate<CacheKey>, UIManagerProvider, OnSuccessListener, SuccessContinuation, Continuation, OnCompleteListener, PermissionListener, SearchView.l_2, UIBlock, ListenerSet.Event {

    /**
     * The kind chooses the branch in f, invoke and execute. The other methods ignore it.
     */
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * The kind comes from the third argument, and the event time is not stored.
     */
    constructor(outer: AnalyticsListener.EventTime?, target: Any?, build: Int) {
        this.kind = build
        this.target = target
    }

    /**
     * Kind 25 matches no explicit invoke branch, so it only checks the listener's type. The event
     * time and value are not stored.
     */
    constructor(eventTime: AnalyticsListener.EventTime?, target: Any?, value: Long) {
        kind = 25
        this.target = target
    }

    /**
     * Only the load data is kept, and it is what kind 24 passes to onLoadError.
     */
    constructor(eventTime: AnalyticsListener.EventTime?, loadEventInfo: LoadEventInfo?, loadData: MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        this.kind = 24
        this.target = loadData
    }

    override fun onCancel() {
        val operation = target as P_2.b_2
        operation.a()
    }

    override fun accept(o: Any?) {
        val record = o as Record?
        (target as Relay.Sink).deliver(record)
    }

    override fun map(o: Any?): Any? {
        val item = o as ContentItem?
        (target as ContentSource).javaClass
        return item
    }

    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Microseconds are scaled to a sample index and clamped to the valid range. For example,
        // 2,000,000 us at 44,100 Hz gives 88,200, which becomes 49,999 if there are only 50,000
        // samples.
        return Util.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun onSuccess(o: Any?) {
        val subscriber = o as L_2?
        if ((target as FirebaseMessaging).f.b()) {
            subscriber!!.f()
        }
    }

    override fun createUIManager(context: ReactApplicationContext): UIManager? {
        return DefaultReactNativeHost.b(target as DefaultReactNativeHost?, context)
    }

    override fun createTask(o: Any?): PendingTask {
        val subscriber = o as L_2?
        subscriber!!.javaClass
        // The task is created first and the subscriber started afterwards, and the created task is
        // returned either way.
        val task = subscriber.d(I_2("S", target as String?))
        subscriber.f()
        return task
    }

    override fun onComplete(task: Task) {
        N_2.b(target as Intent?)
    }

    override fun execute(manager: NativeViewHierarchyManager) {
        ScreensShadowNode.a(target as ScreensShadowNode?, manager)
    }

    /**
     * Kind 14 goes to the custom search view helper, and every other kind goes to the search bar
     * helper.
     */
    override fun f(): Boolean {
        return when (kind) {
            14 -> CustomSearchView.e(target as CustomSearchView?)
            else -> SearchBarView.c(target as SearchBarView?)
        }
    }

    @Throws(IOException::class)
    override fun then(task: Task): Any? {
        (target as r_2).javaClass
        val bundle: BaseBundle? = task.getResult() as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // A registration id wins. Failing that, an unregistered value is returned. Failing both,
        // an error field decides the exception: "RST" maps to a reset, any other value is thrown
        // as its own message, and a missing field is logged and reported as unavailable.
        var string = bundle.getString("registration_id")
        if (string == null) {
            string = bundle.getString("unregistered")
            if (string == null) {
                val error = bundle.getString("error")
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return string
    }

    /**
     * Returns true only when the view helper accepts the payload by returning null. A failed
     * permission request returns false before anything is built.
     */
    fun commitContent(inputContentInfo: InputContentInfo, flags: Int, inputBundle: Bundle?): Boolean {
        var bundle = inputBundle
        val sdkInt = Build.VERSION.SDK_INT
        var supported = false
        // The grant flag asks for a read permission on the content URI (API 25+).
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return supported
            }
            val parcelable = inputContentInfo.impl.getInputContentInfo() as Parcelable?
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val description = inputContentInfo.impl.getDescription()
        val impl = inputContentInfo.impl
        val data = ClipData(description, ClipData.Item(impl.getContentUri()))
        val builder: androidx.core.view.c_2.b_2
        if (sdkInt >= Build.VERSION_CODES.S) {
            // The input method source is passed on both paths so the payload carries the same
            // source whichever builder is used.
            builder = androidx.core.view.c_2.a_2(data, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            val compatBuilder = androidx.core.view.c_2.c_3()
            builder = compatBuilder
            compatBuilder.a = data
            compatBuilder.b = ContentInfoCompat.SOURCE_INPUT_METHOD
        }
        // The link URI and extras are set on whichever builder was chosen, so both API paths
        // produce the same fields.
        builder.b(impl.getLinkUri())
        builder.a(bundle)
        val payload = builder.build()
        if (F_2.j(target as androidx.appcompat.widget.l_2?, payload) == null) {
            supported = true
        }
        return supported
    }

    override fun invoke(o: Any?) {
        // Kinds 17, 19 and 20 notify player listeners. Kinds 22 to 24 notify analytics listeners.
        // Any other kind only checks that the listener is an analytics listener.
        when (kind) {
            17 -> (o as Player.Listener).onMediaMetadataChanged(target as MediaMetadata?)
            // Kind 19 reads the current metadata from the player that owns the target.
            19 -> (o as Player.Listener).onMediaMetadataChanged((target as androidx.media3.exoplayer.e_2.b_2).`this$0`.O)
            20 -> (o as Player.Listener).onCues(target as List<Nothing>?)
            22 -> (o as AnalyticsListener).onPlayerError(target as PlaybackException?)
            23 -> (o as AnalyticsListener).onCountersUpdated(target as PlaybackCounters?)
            24 -> (o as AnalyticsListener).onLoadError(target as MediaLoadData?)
            else -> {
                (o as AnalyticsListener).javaClass
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        return RNCWebChromeClient.a(target as RNCWebChromeClient?, requestCode, permissions, grantResults)
    }

    override fun apply(key: CacheKey): Boolean {
        return ImagePipeline.c(target as Uri?, key)
    }

    /**
     * Kind 1 returns the event store's cleanup result. Any other kind resets the uploader's
     * metrics and returns null.
     */
    override fun execute(): Any? {
        when (kind) {
            1 -> {
                return (target as EventStore).cleanUp()
            }
            else -> {
                (target as Uploader).metricsStore.resetMetrics()
                return null
            }
        }
    }
}
