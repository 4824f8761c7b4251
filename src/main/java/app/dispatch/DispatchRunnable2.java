/*
 * Packs a deferred call into a Runnable: the constructor stores an integer selector and two
 * untyped operands, and run() later casts target and payload to the types that selector expects
 * and performs one action with them. Most selectors forward to a static helper on another class. A
 * few do the work inline: queueing or resolving a deferred value, running serial work and then
 * scheduling the next item, and passing state or errors to a listener reached through a holder.
 * Instances share no state, and each run() call repeats the selected action.
 */
package app.dispatch;

import components.PendingQueue;

import android.app.Activity;
import android.view.View;

import androidx.media3.exoplayer.e_2;

import media.MediaState;

import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.fabric.mounting.SurfaceMountingManager;
import com.facebook.react.modules.devloading.DevLoadingModule;
import com.imagepicker.ImagePickerModuleImpl;
import com.galvetro.media.DocsModule;
import com.galvetro.media.PipModule;

import events.MediaStateCallback;

import tasks.TaskQueues;

import providers.DeferredValue;

import io.invertase.firebase.common.ReactNativeFirebaseEventEmitter;
import io.invertase.firebase.interfaces.NativeEvent;

import java.util.List;
import java.util.concurrent.Callable;

import session.SessionHolder;
import session.SessionListener;

import video.PlayerHolder;
import video.Releasable;
import video.VideoHelper;

/**
 * Runnable that performs one of several small tasks, selected by
 * {@code kind}, on a target with a payload.
 */
public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 15 have their own cases, and every other value,
     * including negatives, falls to the default.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * No checks happen here: a target or payload of the wrong type for kind only shows up as a
     * ClassCastException when run() executes.
     */
    public DispatchRunnable2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            ReactNativeFirebaseEventEmitter
                    .c((ReactNativeFirebaseEventEmitter) target
                            , (ReactContext) payload);
            break;
        case 1:
            ReactNativeFirebaseEventEmitter.d(
                (ReactNativeFirebaseEventEmitter) target
                , (NativeEvent) payload);
            break;
        case 2:
            PendingQueue input = (PendingQueue) target;
            DeferredValue first = (DeferredValue) payload;
            // The lock is held across the null test and the add, so another thread synchronized on
            // the same queue cannot change resolved in between. While resolved is null the
            // deferred value is kept unevaluated; otherwise get() is called now and its result is
            // stored.
            synchronized (input) {
                if (input.resolved == null) {
                    input.pending.add(first);
                } else {
                    input.resolved.add(first.get());
                }
            }
            break;
        case 3:
            PriorityThreadFactory
                    .a((PriorityThreadFactory) target, (Runnable) payload);
            break;
        case 4:
            MessageQueueThreadImpl.c(
                (SimpleSettableFuture) target, (Callable) payload);
            break;
        case 5:
            SurfaceMountingManager.b((SurfaceMountingManager) target
                    , (View) payload);
            break;
        case 6:
            ImagePickerModuleImpl.a((ImagePickerModuleImpl) target
                    , (List) payload);
            break;
        case 7:
            String error = (String) target;
            DocsModule.settle((Promise) payload, error);
            break;
        case 8:
            PipModule.runPipRequest((Activity) target, (Promise) payload);
            break;
        case 9:
            Runnable work = (Runnable) payload;
            TaskQueues.SerialExecutor executor = (TaskQueues.SerialExecutor) target;
            // The finally clause calls scheduleNext() even when the work throws, and the exception
            // still propagates out of run().
            try {
                work.run();
                break;
            } finally {
                executor.scheduleNext();
            }
        case 10:
            SessionHolder holder = (SessionHolder) target;
            // getClass() throws NullPointerException for a null holder, so a missing target fails
            // here rather than at the later field read.
            holder.getClass();
            e_2.b_2 bridge = holder.listener;
            SessionListener.Callback callback = (SessionListener.Callback) payload;
            bridge.this$0.r.o(callback);
            return;
        case 11:
            holder = (SessionHolder) target;
            holder.getClass();
            bridge = holder.listener;
            Exception exception = (Exception) payload;
            bridge.this$0.r.t(exception);
            return;
        case 12:
            VideoHelper.Callback release = (VideoHelper.Callback) target;
            Releasable releasable = (Releasable) payload;
            release.getClass();
            releasable.release();
            break;
        case 13:
            PlayerHolder playerHolder = (PlayerHolder) target;
            playerHolder.getClass();
            e_2 player = playerHolder.listener.this$0;
            // The payload is stored on the player first, and the same object is then wrapped in a
            // new callback that is passed on with the constant 25.
            MediaState media = player.g0 = (MediaState) payload;
            MediaStateCallback operator = new MediaStateCallback(media);
            player.l.e(25, operator);
            break;
        case 14:
            playerHolder = (PlayerHolder) target;
            playerHolder.getClass();
            bridge = playerHolder.listener;
            exception = (Exception) payload;
            bridge.this$0.r.w(exception);
            break;
        case 15:
            playerHolder = (PlayerHolder) target;
            playerHolder.getClass();
            playerHolder.listener.this$0.r.b((String) payload);
            break;
        default:
            // Reached for kind 16 and above or below 0; both operands must then match the
            // parameter types of the developer-loading helper.
            DevLoadingModule.a((DevLoadingModule) target
                    , (String) payload);
            break;
        }
    }
}
