package com.galvetro.media

import android.media.AudioAttributes
import android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
import android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
import android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
import android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET
import android.media.AudioManager
import android.media.AudioManager.MODE_IN_COMMUNICATION
import android.media.AudioManager.MODE_NORMAL
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.galvetro.Host
import com.galvetro.TestPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State.END
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CallAudioTest {
  private val am get() = Host.app.getSystemService(AudioManager::class.java)
  private val routed get() = am.communicationDevice?.type
  private val audio get() = Host.module<CallAudioModule>()

  private fun devices(vararg types: Int) = shadowOf(am)
      .setAvailableCommunicationDevices(types.map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() })

  private fun call(method: (TestPromise) -> Unit) = TestPromise().also(method).await().value

  @Test
  fun startAndStopACall() {
    val window = Host.start().get().window
    devices(TYPE_BUILTIN_EARPIECE, TYPE_BUILTIN_SPEAKER)
    assertEquals("ok", call { audio.start(true, false, it) })
    assertEquals(MODE_IN_COMMUNICATION, am.mode)
    assertEquals(TYPE_BUILTIN_SPEAKER, routed)
    val focus = shadowOf(am).lastAudioFocusRequest.audioFocusRequest
    assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, focus.audioAttributes.usage)
    assertEquals(FLAG_KEEP_SCREEN_ON, window.attributes.flags and FLAG_KEEP_SCREEN_ON)

    assertEquals("ok", call { audio.stop(it) })
    assertEquals(MODE_NORMAL, am.mode)
    assertNull(routed)
    assertSame(focus, shadowOf(am).lastAbandonedAudioFocusRequest)
    assertEquals(0, window.attributes.flags and FLAG_KEEP_SCREEN_ON)
  }

  @Test
  fun earpieceAskedTakesAHeadsetFirst() {
    Host.start()
    devices(TYPE_BUILTIN_SPEAKER, TYPE_BUILTIN_EARPIECE, TYPE_WIRED_HEADSET)
    call { audio.start(false, false, it) }
    assertEquals(TYPE_WIRED_HEADSET, routed)
    call { audio.setSpeaker(true, it) }
    assertEquals(TYPE_BUILTIN_SPEAKER, routed)
    devices(TYPE_BUILTIN_SPEAKER, TYPE_BUILTIN_EARPIECE)
    call { audio.setSpeaker(false, it) }
    assertEquals(TYPE_BUILTIN_EARPIECE, routed)
    // No device of the asked kind: the route is left to the system.
    devices(TYPE_BUILTIN_EARPIECE)
    call { audio.setSpeaker(true, it) }
    assertNull(routed)
  }

  @Test
  fun musicModeOnlyWithA2dpAndLeftForTheSpeaker() {
    Host.start()
    devices(TYPE_BUILTIN_SPEAKER, TYPE_BUILTIN_EARPIECE)
    assertEquals("ok", call { audio.start(false, true, it) })
    assertEquals(MODE_IN_COMMUNICATION, am.mode)

    shadowOf(am).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(TYPE_BLUETOOTH_A2DP).build()))
    assertEquals("music", call { audio.start(false, true, it) })
    assertEquals(MODE_NORMAL, am.mode)
    assertNull(routed)
    assertEquals("ok", call { audio.setSpeaker(true, it) })
    assertEquals(MODE_IN_COMMUNICATION, am.mode)
    assertEquals(TYPE_BUILTIN_SPEAKER, routed)
    assertEquals("music", call { audio.setSpeaker(false, it) })
    assertEquals(MODE_NORMAL, am.mode)
  }

  @Test
  fun ringtoneLoopsUntilStopped() {
    Host.start()
    val players = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    val chosen = Uri.parse("content://media/internal/audio/media/7")
    val default = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
    for (uri in listOf(chosen, default)) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app, uri), ShadowMediaPlayer.MediaInfo(900, 0))
    }
    am.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
    // Setting the ringtone's attributes makes a new player; the last one made is the one playing.
    call { audio.startRingtone(chosen.toString(), it) }
    val first = players.last()
    assertEquals(STARTED, shadowOf(first).state)
    assertEquals(true, first.isLooping)
    // Without a URI the default rings, in place of the one before.
    call { audio.startRingtone(null, it) }
    assertEquals(END, shadowOf(first).state)
    assertEquals(STARTED, shadowOf(players.last()).state)
    assertEquals(DataSource.toDataSource(Host.app, default), shadowOf(players.last()).dataSource)
    assertEquals("ok", call { audio.stopRingtone(it) })
    assertEquals(END, shadowOf(players.last()).state)
  }
}
