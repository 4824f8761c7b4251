// Stand-in of LiveKit's React Native SDK (its WebRTC engine is a device): sets up the audio device
// module that WebRTC records and plays through.
package com.livekit.reactnative

import android.app.Application
import com.livekit.reactnative.audio.AudioType
import com.oney.WebRTCModule.WebRTCModuleOptions
import livekit.org.webrtc.audio.JavaAudioDeviceModule

object LiveKitReactNative {
  private var adm: JavaAudioDeviceModule? = null

  /** Hands recorded microphone samples on to whoever listens for them. */
  val audioRecordSamplesDispatcher = JavaAudioDeviceModule.SamplesReadyCallback { }

  @JvmStatic
  fun setup(application: Application, audioType: AudioType) {
    val module = JavaAudioDeviceModule.builder(application)
        .setAudioAttributes(audioType.audioAttributes)
        .setSamplesReadyCallback(audioRecordSamplesDispatcher)
        .createAudioDeviceModule()
    adm = module
    WebRTCModuleOptions.getInstance().audioDeviceModule = module
  }
}
