// Stand-in of LiveKit's React Native SDK (its WebRTC engine is a device): the audio profiles.
package com.livekit.reactnative.audio

import android.media.AudioAttributes

sealed class AudioType(val audioMode: Int, val audioAttributes: AudioAttributes) {
  class CommunicationAudioType :
      AudioType(
          3,
          AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
              .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
              .build())
}
