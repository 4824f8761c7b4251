/*
 * Exposes four fixed vibration presets to JavaScript; each bridge method passes a duration in
 * milliseconds and an amplitude to pulse, which picks the vibrator lookup and vibrate call by API
 * level.
 */
package com.galvetro.media

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import compat.VibrationHelper

class HapticsModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "Haptics"

  private fun pulse(durationMs: Long, amplitude: Int) {
    // From API S the vibrator comes from VibratorManager, otherwise from the deprecated
    // VIBRATOR_SERVICE; a failed cast gives null instead of throwing.
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      (reactContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
        ?.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      reactContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }
    // Without a vibrator the call does nothing.
    if (vibrator == null || !vibrator.hasVibrator()) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(VibrationHelper.oneShotEffect(amplitude, durationMs))
    } else {
      // Below API O only the duration is used and the amplitude is dropped.
      @Suppress("DEPRECATION")
      vibrator.vibrate(durationMs)
    }
  }

  @ReactMethod
  fun light() = pulse(12, 55)

  @ReactMethod
  fun medium() = pulse(24, 120)

  @ReactMethod
  fun success() = pulse(32, 150)

  @ReactMethod
  fun error() = pulse(70, 200)
}
