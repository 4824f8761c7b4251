/*
 * Drives the device's audio during a call from JavaScript. start requests audio focus. It then
 * either switches to normal mode for Bluetooth A2DP music output, or enters communication mode and
 * routes to the speaker, a headset or the earpiece, and it keeps the screen on. setSpeaker later
 * moves between those two states using the wantMusic and musicActive flags that start records.
 * stop undoes the routing, mode, flags, screen flag and held focus. The ringtone methods play a
 * chosen or default ringtone apart from the call state, keeping the current Ringtone in one field.
 */
package com.galvetro.media

import J.FocusRequestFactory
import J.RingtoneHelper
import L.AudioFocusHelper
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

// Controla o roteamento de áudio das chamadas e o toque.
class CallAudioModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Name under which the module is exposed to JavaScript.
     */
    override fun getName() = "CallAudio"

    private fun audioManager(): AudioManager =
        reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @ReactMethod
    fun start(preferSpeaker: Boolean, music: Boolean, promise: Promise) {
        try {
            val am = audioManager()
            // Recorded before any routing, so setSpeaker can later enter music mode even when
            // start fell back to communication mode because no A2DP output was present yet.
            wantMusic = music

            // API 26+ holds focus through a request object kept in focusRequest, and older
            // versions through a listener kept in focusListener; stop releases focus through
            // whichever of the two its API level uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundPlatformHelper.noOp()
                FocusRequestFactory.create()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setOnAudioFocusChangeListener(AudioFocusDispatcher(0))
                    .build()
                    .also {
                        focusRequest = it
                        AudioFocusHelper.requestFocus(am, it)
                    }
            } else {
                @Suppress("DEPRECATION")
                CallAudioFocusListener().also {
                    focusListener = it
                    am.requestAudioFocus(it, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
                }
            }

            // Com música e saída Bluetooth A2DP disponível, usa o modo normal.
            if (music && bluetoothMusicOutput(am)) {
                enterMusicMode(am)
            } else {
                // Cleared here because a previous start may have left it set, and the value
                // resolved below reads it.
                musicActive = false
                am.mode = AudioManager.MODE_IN_COMMUNICATION
                routeSpeaker(am, preferSpeaker)
            }

            // Mantém a tela acesa durante a chamada.
            reactContext.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            // Tells the caller which path was taken: "music" when A2DP music mode was entered,
            // otherwise "ok".
            promise.resolve(if (musicActive) "music" else "ok")
        } catch (e: Exception) {
            promise.reject("CALL_AUDIO", e.message, e)
        }
    }

    @ReactMethod
    fun stop(promise: Promise) {
        try {
            // The ringtone is stopped first so a tone still playing does not outlive the call.
            stopRingtoneInternal()
            val am = audioManager()
            // Undoes whatever routeSpeaker or enterMusicMode selected: on API 31+ the explicit
            // communication device, below that the speakerphone flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                am.clearCommunicationDevice()
            } else {
                @Suppress("DEPRECATION")
                am.isSpeakerphoneOn = false
            }
            am.mode = AudioManager.MODE_NORMAL
            // Both flags are reset so a later setSpeaker(false) does not switch back into music
            // mode.
            musicActive = false
            wantMusic = false
            reactContext.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            // Focus is released through the same object start stored, and the field is nulled so a
            // repeated stop releases nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { NotificationAudioHelper.abandonFocusRequest(am, it) }
                focusRequest = null
            } else {
                @Suppress("DEPRECATION")
                focusListener?.let { am.abandonAudioFocus(it) }
                focusListener = null
            }
            promise.resolve("ok")
        } catch (e: Exception) {
            promise.reject("CALL_AUDIO", e.message, e)
        }
    }

    @ReactMethod
    fun setSpeaker(on: Boolean, promise: Promise) {
        try {
            val am = audioManager()
            // Sem alto-falante, com música pedida e saída A2DP: volta ao modo música.
            if (!on && wantMusic && bluetoothMusicOutput(am)) {
                enterMusicMode(am)
                promise.resolve("music")
                return
            }
            // Saindo da música (ou fora do modo de comunicação): volta ao modo de comunicação.
            if (musicActive || am.mode != AudioManager.MODE_IN_COMMUNICATION) {
                am.mode = AudioManager.MODE_IN_COMMUNICATION
                musicActive = false
            }
            // Reached either already in communication mode or just after switching into it, so the
            // route is always applied in that mode.
            routeSpeaker(am, on)
            promise.resolve("ok")
        } catch (e: Exception) {
            promise.reject("CALL_AUDIO", e.message, e)
        }
    }

    @ReactMethod
    fun startRingtone(uri: String?, promise: Promise) {
        try {
            // Any previous ringtone is stopped so only one plays at a time.
            stopRingtoneInternal()
            // The default ringtone is the fallback when uri is null or blank, or when it fails to
            // produce a Ringtone.
            val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            val chosen =
                if (uri.isNullOrBlank()) {
                    null
                } else {
                    // A malformed or unusable URI is swallowed here, so the default is tried
                    // instead of rejecting the promise.
                    try {
                        RingtoneManager.getRingtone(reactContext, Uri.parse(uri))
                    } catch (_: Exception) {
                        null
                    }
                }
            val final = chosen ?: RingtoneManager.getRingtone(reactContext, defaultUri)
            // If even the default yields no Ringtone, nothing plays but the promise still resolves
            // "ok".
            final?.run {
                audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    RingtoneHelper.configureRingtone(this)
                }
                play()
            }
            // Stored even when null, so stopRingtoneInternal never stops a ringtone that has
            // already been replaced.
            ringtone = final
            promise.resolve("ok")
        } catch (e: Exception) {
            promise.reject("CALL_AUDIO", e.message, e)
        }
    }

    @ReactMethod
    fun stopRingtone(promise: Promise) {
        stopRingtoneInternal()
        promise.resolve("ok")
    }

    /**
     * Errors from stop are ignored so stop and startRingtone do not fail because of an old
     * ringtone, and the field is cleared in every case.
     */
    private fun stopRingtoneInternal() {
        try { ringtone?.stop() } catch (_: Exception) {}
        ringtone = null
    }

    /**
     * True as soon as any output device is of type Bluetooth A2DP; an empty device list gives
     * false.
     */
    private fun bluetoothMusicOutput(am: AudioManager): Boolean {
        val outputs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (d in outputs) {
            if (d.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) return true
        }
        return false
    }

    /**
     * Prepares media-style playback over A2DP. It clears the communication route (below API 31, it
     * also turns off speakerphone and any active SCO link), then sets normal mode. Setting
     * musicActive lets setSpeaker know it must re-enter communication mode.
     */
    private fun enterMusicMode(am: AudioManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            am.clearCommunicationDevice()
        } else {
            @Suppress("DEPRECATION")
            am.isSpeakerphoneOn = false
            if (am.isBluetoothScoOn) {
                am.stopBluetoothSco()
                am.isBluetoothScoOn = false
            }
        }
        am.mode = AudioManager.MODE_NORMAL
        musicActive = true
    }

    // true: alto-falante; false: fone com fio, USB ou Bluetooth, senão o auricular.
    // Sem dispositivo aplicável, limpa a escolha.
    private fun routeSpeaker(am: AudioManager, preferred: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val devices = am.getAvailableCommunicationDevices()
            var target: AudioDeviceInfo? = null
            if (!preferred) {
                // Headset-type devices are searched only when the speaker is not wanted, and the
                // first matching entry in the platform's list wins.
                target = devices.firstOrNull {
                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        it.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                }
            }
            // Example: preferred=false with no headset leaves target null, so the built-in
            // earpiece is chosen; preferred=true skips the headset search and looks only for the
            // built-in speaker.
            if (target == null) {
                val want = if (preferred) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                           else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                target = devices.firstOrNull { it.type == want }
            }
            // A device that is absent or refused by setCommunicationDevice leaves the route
            // cleared rather than on a previously chosen device.
            if (target == null || !am.setCommunicationDevice(target)) {
                am.clearCommunicationDevice()
            }
        } else {
            // Below API 31 only the speakerphone flag is set; choosing between headset and
            // earpiece is left to the system.
            @Suppress("DEPRECATION")
            am.isSpeakerphoneOn = preferred
        }
    }

    /**
     * start sets focusRequest on API 26+ and focusListener below it; stop clears the one for its
     * level.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var focusRequest: AudioFocusRequest? = null
    /**
     * wantMusic is the caller's request from start; musicActive says whether normal-mode A2DP
     * playback is currently in effect.
     */
    private var wantMusic = false
    private var musicActive = false
    private var ringtone: Ringtone? = null

    companion object {
        /** Focus changes of the call's focus request (API 26+); the call keeps its routing. */
        @JvmStatic fun onFocusChange(focus: Int) {}

        /** Focus changes of the legacy focus listener (below API 26). */
        @JvmStatic fun onLegacyFocusChange(focus: Int) {}
    }
}
