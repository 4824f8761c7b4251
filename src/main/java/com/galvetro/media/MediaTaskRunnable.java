/*
 * Packs the arguments of one of two background jobs into a Runnable. Mode 0 runs a media upload
 * through MediaTransferModule, and mode 1 flushes and releases an AudioTrack. The five generic
 * fields hold different types in each mode, and run casts them back using the same mapping the
 * constructors set.
 */
package com.galvetro.media;

import app.dispatch.DispatchRunnable;

import android.media.AudioTrack;
import android.os.Handler;

import com.facebook.react.bridge.Promise;

import audio.AudioOutput;
import audio.AudioTrackSink;
import audio.AudioTrackState;
import util.ReleaseSignal;

public final class MediaTaskRunnable implements Runnable {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Object promiseOrLock;

    /**
     * This is the upload form; the source, dest and file name are passed through to runUploadRaw
     * in that order.
     */
    public MediaTaskRunnable(String accessToken, Promise promise, String source, String dest, String fileName) {
        this.mode = 0;
        this.primary = accessToken;
        this.promiseOrLock = promise;
        this.secondary = source;
        this.tertiary = dest;
        this.quaternary = fileName;
    }

    /**
     * This is the release form; promiseOrLock holds the ReleaseSignal that fires once the track is
     * released.
     */
    public MediaTaskRunnable(AudioTrack audioTrack, AudioOutput.Listener listener, Handler handler, AudioTrackState.Config config, ReleaseSignal releaseSignal) {
        this.mode = 1;
        this.primary = audioTrack;
        this.secondary = listener;
        this.tertiary = handler;
        this.quaternary = config;
        this.promiseOrLock = releaseSignal;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> MediaTransferModule.runUploadRaw((String)primary, (Promise)promiseOrLock, (String)secondary, (String)tertiary, (String)quaternary);
            default -> {
                AudioTrack audioTrack = (AudioTrack)primary;
                AudioOutput.Listener listener = (AudioOutput.Listener)secondary;
                Handler handler = (Handler)tertiary;
                AudioTrackState.Config config = (AudioTrackState.Config)quaternary;
                ReleaseSignal releaseSignal = (ReleaseSignal)promiseOrLock;
                // The finally block runs even if flush or release throws, so the signal and the
                // pending count are still updated.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The post is skipped when the handler's thread has ended, because messages
                    // posted to a stopped looper are never delivered.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new DispatchRunnable(23, listener, config));
                    }
                    releaseSignal.signal();
                    // Shut down the shared release executor once no release is pending.
                    synchronized (AudioTrackSink.releaseLock) {
                        // With two releases pending, the first finished task lowers the count to 1
                        // and the second lowers it to 0, which shuts the executor down and clears
                        // the field.
                        if (--AudioTrackSink.pendingReleaseCount == 0) {
                            AudioTrackSink.releaseExecutor.shutdown();
                            AudioTrackSink.releaseExecutor = null;
                        }
                    }
                }
            }
        }
    }
}
