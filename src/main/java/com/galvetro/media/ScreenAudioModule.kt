/*
 * Lets JavaScript control how phone audio is mixed into a screen broadcast. When the module
 * initializes, it installs the ScreenAudioMixer's audio device module if WebRTC is not already
 * using it. The start method then finds, through reflection into WebRTCModule's track table, the
 * MediaProjection that screen capture already holds, and hands it to the mixer. The stop and
 * setMicOpen methods write straight into the mixer's shared state, and setSustainedPerformance
 * changes window settings on the UI thread. Because start depends on that projection, it only
 * succeeds once screen capture is running.
 */
package com.galvetro.media

import android.app.Activity
import android.app.Application
import android.media.projection.MediaProjection
import android.os.Build
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.oney.WebRTCModule.WebRTCModule
import com.oney.WebRTCModule.WebRTCModuleOptions
import livekit.org.webrtc.ScreenCapturerAndroid

class ScreenAudioModule(private val context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {
  override fun getName() = "ScreenAudio"

  override fun initialize() {
    super.initialize()
    val current = WebRTCModuleOptions.getInstance().audioDeviceModule
    // The check compares by identity, so if initialize runs again while WebRTC still uses the
    // mixer's module, install is skipped and that module is not released and rebuilt.
    if (current !== ScreenAudioMixer.installed) {
      val application = context.applicationContext as Application
      ScreenAudioMixer.install(application)
    }
  }

  // Liga ou desliga o desempenho sustentado e a tela sempre acesa.
  @ReactMethod
  fun setSustainedPerformance(on: Boolean) {
    val activity = currentActivity ?: return
    // Window flags and sustained-performance mode must be changed on the UI thread, and React
    // methods are not called on that thread.
    activity.runOnUiThread {
      applySustainedPerformance(activity, on)
    }
  }

  @ReactMethod
  fun setMicOpen(open: Boolean) {
    ScreenAudioMixer.micOpen = open
  }

  @ReactMethod
  fun start(promise: Promise) {
    // Playback capture needs Android 10 (API 29), so older versions are rejected here instead of
    // starting a mixer that could never open its AudioRecord.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      promise.reject("unsupported", "O som do celular na transmissão precisa do Android 10 ou mais novo.")
      return
    }
    try {
      val projection =
        currentProjection() ?: run {
          promise.reject("no_projection", "A captura da tela ainda não começou.")
          return
        }
      // The mixer only stores the projection and drops any current AudioRecord, because the
      // capture is opened later by the next microphone buffer. Resolving true therefore does not
      // mean app audio is already mixed in.
      ScreenAudioMixer.start(projection)
      promise.resolve(true)
    } catch (error: Throwable) {
      promise.reject("failed", error.message ?: "Não foi possível capturar o som do celular.", error)
    }
  }

  @ReactMethod
  fun stop() {
    ScreenAudioMixer.stop()
  }

  companion object {
    // Falhas do modo sustentado são ignoradas; a tela acesa vale mesmo assim.
    private fun applySustainedPerformance(activity: Activity, on: Boolean) {
      try {
        activity.window.setSustainedPerformanceMode(on)
      } catch (error: Throwable) {
      }
      if (on) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      } else {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      }
    }
  }

  // Pega por reflexão o MediaProjection que o WebRTC já tem: do
  // getUserMediaImpl do WebRTCModule para os tracks, e dentro do
  // controlador da tela o videoCapturer do ScreenCapturerAndroid.
  private fun currentProjection(): MediaProjection? {
    val webrtc =
      context.getNativeModule(WebRTCModule::class.java) ?: return null
    val getUserMediaImplField = WebRTCModule::class.java.getDeclaredField("getUserMediaImpl")
    getUserMediaImplField.isAccessible = true
    val getUserMediaImpl = getUserMediaImplField.get(webrtc) ?: return null

    val tracksField = getUserMediaImpl.javaClass.getDeclaredField("tracks")
    tracksField.isAccessible = true
    val tracks = tracksField.get(getUserMediaImpl) as? Map<*, *> ?: return null

    for (trackInfo in tracks.values) {
      val videoCaptureController =
        trackInfo?.let {
          val controllerField = it.javaClass.getDeclaredField("videoCaptureController")
          controllerField.isAccessible = true
          controllerField.get(it)
        } ?: continue
      // Tracks are matched by class simple name, so camera tracks and any other controllers are
      // skipped.
      if (videoCaptureController.javaClass.simpleName != "ScreenCaptureController") continue

      // The loop walks up the superclasses because declaredFields only lists fields declared on
      // that exact class, and videoCapturer may be declared on a parent class.
      var klass: Class<*>? = videoCaptureController.javaClass
      while (klass != null) {
        val field = klass.declaredFields.firstOrNull { it.name == "videoCapturer" }
        if (field != null) {
          field.isAccessible = true
          // If the field holds something other than a ScreenCapturerAndroid, the loop stops and
          // the search moves on to the next track.
          val capturer = field.get(videoCaptureController) as? ScreenCapturerAndroid ?: break
          return capturer.mediaProjection
        }
        klass = klass.superclass
      }
    }
    return null
  }
}
