/*
 * Checks how CallAudioModule drives AudioManager and MediaPlayer under Robolectric's shadows.
 * Starting and stopping a call sets and clears the mode, the communication device, voice audio
 * focus and the window's keep-screen-on flag. setSpeaker reroutes among the available devices, and
 * the ringtone methods loop one player at a time. The devices helper fills the shadow's list of
 * available communication devices, and state pairs each call's resolved value with the mode and
 * device it leaves behind.
 */
package com.galvetro.media

import android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION
import android.media.AudioDeviceInfo as D
import android.media.AudioManager
import android.media.AudioManager.MODE_IN_COMMUNICATION as CALL
import android.media.AudioManager.MODE_NORMAL as NORMAL
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON as ON
import com.galvetro.Host
import com.galvetro.TestPromise
import org.junit.Assert.assertEquals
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
class CallAudioModuleTest {
  /**
   * These are getters, so every read sees the current app and the module registered after
   * Host.start.
   */
  private val am get() = Host.app.getSystemService(AudioManager::class.java)
  private val audio get() = Host.module<CallAudioModule>()
  private fun of(vararg types: Int) = types.map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() }
  private fun devices(vararg types: Int) = shadowOf(am).setAvailableCommunicationDevices(of(*types))
  private fun call(method: (TestPromise) -> Unit) = TestPromise().also(method).await().value
  /** What a call answers, then the mode and the device it leaves. */
  private fun state(method: (TestPromise) -> Unit) = listOf(call(method), am.mode, am.communicationDevice?.type)

  @Test
  fun startAndStopACall() {
    // The window comes from the started activity, so the keep-screen-on flag can be checked on it.
    val window = Host.start().get().window
    devices(D.TYPE_BUILTIN_EARPIECE, D.TYPE_BUILTIN_SPEAKER)
    // Asking for the speaker sets communication mode and picks the speaker from the available
    // devices.
    assertEquals(listOf("ok", CALL, D.TYPE_BUILTIN_SPEAKER), state { audio.start(true, false, it) })
    val focus = shadowOf(am).lastAudioFocusRequest.audioFocusRequest
    assertEquals(USAGE_VOICE_COMMUNICATION, focus.audioAttributes.usage)
    assertEquals(ON, window.attributes.flags and ON)
    assertEquals(listOf("ok", NORMAL, null), state { audio.stop(it) })
    // stop abandons the same focus request that start made.
    assertEquals(focus, shadowOf(am).lastAbandonedAudioFocusRequest)
    assertEquals(0, window.attributes.flags and ON)
  }

  @Test
  fun earpieceAskedTakesAHeadsetFirst() {
    Host.start()
    devices(D.TYPE_BUILTIN_SPEAKER, D.TYPE_BUILTIN_EARPIECE, D.TYPE_WIRED_HEADSET)
    // An earpiece request takes a wired headset when one is available.
    assertEquals(D.TYPE_WIRED_HEADSET, state { audio.start(false, false, it) }[2])
    devices(D.TYPE_BUILTIN_SPEAKER, D.TYPE_BUILTIN_EARPIECE)
    assertEquals(D.TYPE_BUILTIN_EARPIECE, state { audio.setSpeaker(false, it) }[2])
    // No device of the asked kind: the route is left to the system.
    devices(D.TYPE_BUILTIN_EARPIECE)
    assertEquals(null, state { audio.setSpeaker(true, it) }[2])
  }

  @Test
  fun musicModeOnlyWithA2dpAndLeftForTheSpeaker() {
    Host.start()
    devices(D.TYPE_BUILTIN_SPEAKER, D.TYPE_BUILTIN_EARPIECE)
    // With no A2DP output, the second flag still gives an ordinary call.
    assertEquals(listOf("ok", CALL, D.TYPE_BUILTIN_EARPIECE), state { audio.start(false, true, it) })
    shadowOf(am).setOutputDevices(of(D.TYPE_BLUETOOTH_A2DP))
    // With an A2DP output, start answers "music", stays in normal mode and sets no communication
    // device.
    assertEquals(listOf("music", NORMAL, null), state { audio.start(false, true, it) })
    // Asking for the speaker leaves music mode for communication mode with the speaker. Turning it
    // off returns to music.
    assertEquals(listOf("ok", CALL, D.TYPE_BUILTIN_SPEAKER), state { audio.setSpeaker(true, it) })
    assertEquals(listOf("music", NORMAL, null), state { audio.setSpeaker(false, it) })
  }

  @Test
  fun ringtoneLoopsUntilStopped() {
    Host.start()
    val players = mutableListOf<MediaPlayer>()
    // Records every MediaPlayer created, so the test can tell the newest one from the rest.
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    val chosen = "content://media/internal/audio/media/7"
    val default = DataSource.toDataSource(Host.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
    for (ds in listOf(DataSource.toDataSource(chosen), default)) {
      // Media info is registered for both the chosen URI and the default ringtone, so either can
      // be prepared.
      ShadowMediaPlayer.addMediaInfo(ds, ShadowMediaPlayer.MediaInfo(900, 0))
    }
    am.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
    // Setting the ringtone's attributes makes a new player: the last one made plays.
    call { audio.startRingtone(chosen, it) }
    val first = players.last()
    assertEquals(listOf(STARTED, true), listOf(shadowOf(first).state, first.isLooping))
    // Without a URI the default rings, in place of the one before.
    call { audio.startRingtone(null, it) }
    // The first player has been released, and a new one is playing.
    assertEquals(listOf(END, STARTED), listOf(first, players.last()).map { shadowOf(it).state })
    // The new player's data source is the default ringtone URI.
    assertEquals(default, shadowOf(players.last()).dataSource)
    call { audio.stopRingtone(it) }
    assertEquals(END, shadowOf(players.last()).state)
  }
}
