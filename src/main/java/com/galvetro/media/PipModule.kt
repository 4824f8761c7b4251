package com.galvetro.media

import android.app.Activity
import android.util.Rational
import app.dispatch.DispatchRunnable2
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** Picture-in-picture: the auto-enter switch MainActivity reads, and the request from JS. */
class PipModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "Pip"

  @ReactMethod
  fun setAutoEnter(enabled: Boolean) {
    autoEnter = enabled
  }

  /** Asks for picture-in-picture now; the request runs on the UI thread. */
  @ReactMethod
  fun enter(promise: Promise) {
    // This rejects at once when no activity is attached to the React context.
    val activity = currentActivity ?: return promise.reject("PIP", "atividade indisponível")
    activity.runOnUiThread(DispatchRunnable2(8, activity, promise))
  }

  companion object {
    /** Read by MainActivity.onUserLeaveHint on API 26-30. */
    @JvmField @Volatile var autoEnter = false

    /** Enters picture-in-picture at 9:16; resolves whether the activity entered it. */
    @JvmStatic
    fun runPipRequest(activity: Activity, promise: Promise) {
      try {
        val params = NotificationAudioHelper.newPictureInPictureBuilder()
            .setAspectRatio(Rational(9, 16))
            .build()
        // This also resolves true when the activity was already in picture-in-picture.
        promise.resolve(activity.enterPictureInPictureMode(params))
      } catch (e: Exception) {
        promise.reject("PIP", e.message, e)
      }
    }
  }
}
