/*
 * Bridges JavaScript calls to KeepAliveService, BipAlarm and the system battery-optimization
 * settings, and none of its methods rejects. start, showBip and requestIgnoreBatteryOptimizations
 * catch any Throwable and resolve false, so JS always gets a boolean from them.
 */
package com.galvetro.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class KeepAliveModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "KeepAlive"

  @ReactMethod
  fun start(promise: Promise) {
    try {
      KeepAliveService.start(reactApplicationContext)
      promise.resolve(true)
    } catch (e: Throwable) {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun stop(promise: Promise) {
    KeepAliveService.stop(reactApplicationContext)
    promise.resolve(true)
  }

  /** O alarme nativo já tratou este bip? */
  @ReactMethod
  fun bipHandledNatively(bipId: String, promise: Promise) {
    promise.resolve(BipAlarm.wasHandled(bipId))
  }

  /** Limpa o alarme do bip e para o som nativo. */
  @ReactMethod
  fun clearBip(promise: Promise) {
    // Clears the alarm and then stops the sound; stopNativeBipSound does only the second step.
    BipAlarm.clear(reactApplicationContext)
    BipAlarm.stopSound()
    promise.resolve(true)
  }

  /** Para apenas o som nativo do bip. */
  @ReactMethod
  fun stopNativeBipSound(promise: Promise) {
    BipAlarm.stopSound()
    promise.resolve(true)
  }

  /** Mostra o alarme de bip; resolve o resultado de BipAlarm.show (false em falha). */
  @ReactMethod
  fun showBip(title: String, body: String, promise: Promise) {
    // Any Throwable from BipAlarm.show becomes false, so the promise still settles.
    val ok = try {
      BipAlarm.show(reactApplicationContext, title, body)
    } catch (e: Throwable) {
      false
    }
    promise.resolve(ok)
  }

  @ReactMethod
  fun requestIgnoreBatteryOptimizations(promise: Promise) {
    try {
      // The package URI names this app as the one to exempt, and FLAG_ACTIVITY_NEW_TASK is needed
      // because the screen is started from a non-Activity context.
      val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        .setData(Uri.parse("package:${reactApplicationContext.packageName}"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      reactApplicationContext.startActivity(intent)
      // True means only that the settings screen launched, not that the user granted the
      // exemption.
      promise.resolve(true)
    } catch (e: Throwable) {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun isIgnoringBatteryOptimizations(promise: Promise) {
    val pm = reactApplicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    // Reads the current exemption state, which shows whether the request was accepted.
    promise.resolve(pm.isIgnoringBatteryOptimizations(reactApplicationContext.packageName))
  }
}
