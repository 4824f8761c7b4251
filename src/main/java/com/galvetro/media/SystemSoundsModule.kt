/*
 * Exposes the Android system's installed notification, ringtone and alarm sounds to React Native
 * and plays one at a time. list walks RingtoneManager's cursor for each type and returns title,
 * URI and type name, keeping only the first occurrence of each URI. play and stop share the
 * playing field: play always stops the current sound before starting the next, so there is never
 * more than one Ringtone held.
 */
package com.galvetro.media

import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Lista e toca os sons já instalados no sistema Android (notificações, toques e alarmes)
 * via RingtoneManager.
 */
class SystemSoundsModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Held so a later play or stop can halt the sound already running.
     */
    private var playing: Ringtone? = null

    override fun getName() = "SystemSounds"

    private fun stopInternal() {
        playing?.stop()
        playing = null
    }

    @ReactMethod
    fun list(promise: Promise) {
        try {
            val out = Arguments.createArray()
            val seen = HashSet<String>()
            // Types are scanned in this order, so a sound listed under several types is labelled
            // with the first one, notification before ringtone before alarm.
            for (type in intArrayOf(RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM)) {
                val typeNames = mapOf(
                    RingtoneManager.TYPE_NOTIFICATION to "notificação",
                    RingtoneManager.TYPE_RINGTONE to "toque",
                    RingtoneManager.TYPE_ALARM to "alarme",
                )
                val mgr = RingtoneManager(reactContext)
                mgr.setType(type)
                val cursor = mgr.getCursor() ?: continue
                cursor.use {
                    while (it.moveToNext()) {
                        val uri = mgr.getRingtoneUri(it.position).toString()
                        // Duplicate URIs across types are dropped because add returns false for
                        // one already seen.
                        if (seen.add(uri)) {
                            out.pushMap(
                                Arguments.createMap().apply {
                                    // A null title falls back to "Som".
                                    putString("title", it.getString(RingtoneManager.TITLE_COLUMN_INDEX) ?: "Som")
                                    putString("uri", uri)
                                    putString("type", typeNames[type] ?: "som")
                                },
                            )
                        }
                    }
                }
            }
            promise.resolve(out)
        } catch (t: Throwable) {
            promise.reject("SYSTEM_SOUNDS", t.message, t)
        }
    }

    @ReactMethod
    fun play(uri: String, promise: Promise) {
        try {
            stopInternal()
            // The string "default" means the system's default ringtone, not a parsed URI.
            val parsed = if (uri == "default") RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) else Uri.parse(uri)
            // getRingtone can return null, in which case nothing plays yet the promise still
            // resolves true.
            playing = RingtoneManager.getRingtone(reactContext, parsed)
            playing?.play()
            promise.resolve(true)
        } catch (t: Throwable) {
            promise.reject("SYSTEM_SOUNDS", t.message, t)
        }
    }

    @ReactMethod
    fun stop(promise: Promise) {
        // Always resolves, even when nothing was playing.
        stopInternal()
        promise.resolve(true)
    }
}
