/*
 * Records voice notes to the app cache as mono AAC in MPEG-4, and plays audio files back for React
 * Native, with one recorder and one player at a time. Each @ReactMethod takes the module's lock,
 * and the auto-stop runnable and player listeners take the same lock. The private helpers
 * therefore always see recorder and player state consistent. A recording ends through
 * stopRecording, the two-minute timer or cancelRecording. A timer stop parks its result in
 * finishedResult for the next stopRecording to return. A startPlayback promise stays pending until
 * that playback completes, fails, is stopped or is replaced.
 */
package com.galvetro.media

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import org.json.JSONObject

/**
 * Grava e reproduz notas de voz (Android) com timeout de 2 min.
 */
class VoiceNoteModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Main-thread handler that runs the auto-stop timer; its runnable is removed whenever a
     * recording is finalized or discarded.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var recorder: MediaRecorder? = null
    private var autoStop: Runnable? = null
    /**
     * Result of a recording the timer ended, held until stopRecording collects it;
     * finalizeRecording returns it when no recorder is active.
     */
    private var finishedResult: JSONObject? = null
    private var recordingPath: String? = null

    private var player: MediaPlayer? = null
    private var playingPath: String? = null
    /**
     * Promise of the current startPlayback call, settled by finishPlayback or by the error
     * listener.
     */
    private var playPromise: Promise? = null

    private companion object {
        /** Tempo máximo de uma nota de voz. */
        const val MAX_RECORDING_MS = 120_000L
    }

    override fun getName() = "VoiceNote"

    @ReactMethod
    fun startRecording(promise: Promise) {
        synchronized(this) {
            // Only one recording at a time; the existing one keeps running.
            if (recorder != null) {
                promise.reject("VOICE", "já existe uma gravação em andamento")
                return
            }
            try {
                val cacheDir = reactContext.cacheDir
                // Timestamped name in the cache directory, so each start writes a new file.
                val file = File(cacheDir, "voice-${System.currentTimeMillis()}.m4a")
                // From API 31 the recorder is built with a context; older levels use the
                // deprecated no-argument constructor.
                val mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(reactContext)
                } else {
                    MediaRecorder()
                }
                // Stored at once, so a failure below leaves it for discardRecorder in the catch to
                // release, with its partial file.
                recorder = mr
                recordingPath = file.absolutePath
                // MediaRecorder needs this order: source, format, encoder settings and output file
                // before prepare, then start; here mono AAC at 44.1 kHz and 96 kbps.
                mr.setAudioSource(MediaRecorder.AudioSource.MIC)
                mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                mr.setAudioSamplingRate(44100)
                mr.setAudioEncodingBitRate(96000)
                mr.setAudioChannels(1)
                mr.setOutputFile(file.absolutePath)
                mr.prepare()
                mr.start()
                // Cleared only once capture has started, so a new recording drops an uncollected
                // timer result, but a failed start leaves it in place.
                finishedResult = null
                // Encerramento automático no limite de tempo.
                val stop = Runnable {
                    // Inside the lambda this is still the module, so it is the same lock the
                    // bridge methods use; the identity check keeps a stale timer from ending a
                    // newer recording.
                    synchronized(this) {
                        if (recorder === mr) {
                            finishedResult = finalizeRecording()
                        }
                    }
                }
                autoStop = stop
                handler.postDelayed(stop, MAX_RECORDING_MS)
                // Resolves at once with a JSON string holding only the output path.
                promise.resolve(JSONObject().put("path", file.absolutePath).toString())
            } catch (t: Throwable) {
                discardRecorder(deleteFile = true)
                promise.reject("VOICE", t.message ?: "falha ao iniciar a gravação", t)
            }
        }
    }

    @ReactMethod
    fun stopRecording(promise: Promise) {
        synchronized(this) {
            // After a timer stop the recorder is already null, so this returns the parked result;
            // with no recording at all it returns null and the call rejects.
            val result = finalizeRecording()
            // The parked result is handed out only once.
            finishedResult = null
            if (result != null) {
                promise.resolve(result.toString())
            } else {
                promise.reject("VOICE", "gravação muito curta")
            }
        }
    }

    /**
     * Para a gravação em curso sem produzir resultado (libera o microfone e
     * descarta o arquivo parcial).
     */
    @ReactMethod
    fun cancelRecording(promise: Promise) {
        synchronized(this) {
            // Resolves even when nothing is recording, because every step in discardRecorder does
            // nothing on null state.
            discardRecorder(deleteFile = true)
            promise.resolve("ok")
        }
    }

    /**
     * Amplitude do microfone (0..32767); 0 quando não há gravação.
     */
    @ReactMethod
    fun getMaxAmplitude(promise: Promise) {
        synchronized(this) {
            val amp = try {
                // Reports the peak since the previous call; any exception from the recorder is
                // mapped to 0.
                recorder?.maxAmplitude ?: 0
            } catch (t: Throwable) {
                0
            }
            promise.resolve(amp)
        }
    }

    @ReactMethod
    fun startPlayback(path: String, promise: Promise) {
        synchronized(this) {
            if (player != null) {
                // Nova reprodução interrompe a atual.
                finishPlayback(JSONObject().put("completed", false).put("interrupted", true))
            }
            val mp = MediaPlayer()
            try {
                mp.setDataSource(path)
                // Listeners take the module lock again and act only if their own player is still
                // current, so late callbacks from a replaced player do nothing.
                mp.setOnCompletionListener { done ->
                    synchronized(this) {
                        if (player === done) {
                            finishPlayback(JSONObject().put("completed", true))
                        }
                    }
                }
                // Clears the state directly and rejects the pending promise, with the extra code
                // in the message, instead of resolving it.
                mp.setOnErrorListener { failed, what, extra ->
                    synchronized(this) {
                        if (player === failed) {
                            val p = playPromise
                            player = null
                            playingPath = null
                            playPromise = null
                            try { failed.release() } catch (_: Throwable) {}
                            p?.reject("VOICE", "falha na reprodução ($extra)")
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    true
                }
                // State is assigned only after start succeeds, so a failure here leaves player
                // null, and any previous playback has already been ended.
                mp.prepare()
                mp.start()
                player = mp
                playingPath = path
                // The promise is kept, not resolved, until this playback ends.
                playPromise = promise
            } catch (t: Throwable) {
                try { mp.release() } catch (_: Throwable) {}
                promise.reject("VOICE", t.message ?: "falha ao reproduzir", t)
            }
        }
    }

    @ReactMethod
    fun stopPlayback(promise: Promise) {
        synchronized(this) {
            if (player != null) {
                finishPlayback(JSONObject().put("completed", false).put("stopped", true))
            }
            // Resolves even with nothing playing; an active playback's own promise resolves with
            // completed false and stopped true.
            promise.resolve("ok")
        }
    }

    @Synchronized
    private fun finishPlayback(result: JSONObject) {
        // Errors from stop and release are ignored, so the state is always cleared and the promise
        // settled.
        try { player?.stop() } catch (_: Throwable) {}
        try { player?.release() } catch (_: Throwable) {}
        player = null
        playingPath = null
        playPromise?.resolve(result.toString())
        playPromise = null
    }

    /** Finaliza e libera a gravação atual. */
    @Synchronized
    private fun finalizeRecording(): JSONObject? {
        // No active recorder means either the timer already finalized it or nothing was recorded;
        // either way the parked result is returned.
        val mr = recorder ?: return finishedResult
        val path = recordingPath ?: return finishedResult
        autoStop?.let { handler.removeCallbacks(it) }
        autoStop = null
        try {
            // stop throws when no valid audio was captured, for example on a stop right after
            // start.
            mr.stop()
        } catch (_: Throwable) {
            // Gravação curta demais para produzir áudio válido.
            discardRecorder(deleteFile = true)
            return null
        }
        // Fields are cleared before release, so a failing release cannot leave a stale recorder
        // behind.
        recorder = null
        recordingPath = null
        try { mr.release() } catch (_: Throwable) {}
        val file = File(path)
        val r = MediaMetadataRetriever()
        // Duration comes from the written file's metadata; an unreadable or missing value gives 0.
        val durationMs = try {
            r.setDataSource(path)
            r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
        } catch (_: Throwable) { 0L }
        try { r.release() } catch (_: Throwable) {}
        // For example path, durationMs 5230 and size in bytes; file.length() gives 0 if the file
        // is gone.
        return JSONObject()
            .put("path", path)
            .put("durationMs", durationMs)
            .put("size", file.length())
    }

    @Synchronized
    private fun discardRecorder(deleteFile: Boolean) {
        // Also cancels the pending timer, so it cannot fire for a recording that no longer exists.
        autoStop?.let { handler.removeCallbacks(it) }
        autoStop = null
        try {
            // Errors are swallowed so the fields below are always cleared.
            recorder?.reset()
            recorder?.release()
        } catch (_: Throwable) {}
        if (deleteFile) {
            // Deletes the partial file when asked; every current caller asks.
            recordingPath?.let { File(it).delete() }
        }
        recorder = null
        recordingPath = null
    }
}
