/*
 * Tests KeepAliveModule's foreground service, bip alarm and battery-optimization calls. call hands
 * a new TestPromise to a module method and returns the settled value. Robolectric only records a
 * started service, so the service test builds KeepAliveService itself from the recorded intent.
 * The bip test records every MediaPlayer through the shadow's create listener and gives the bip
 * channel's sound a 3 s duration, so the alarm player can be followed from preparing to started to
 * end.
 */
package com.galvetro.media

import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import com.galvetro.Host
import com.galvetro.TestPromise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State.END
import org.robolectric.shadows.ShadowMediaPlayer.State.PREPARING
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class KeepAliveModuleTest {
  private val keepAlive get() = Host.module<KeepAliveModule>()
  private val nm get() = Host.app.getSystemService(NotificationManager::class.java)
  private fun call(method: (TestPromise) -> Unit) = TestPromise().also(method).await().value

  @Test
  fun serviceRunsInTheForegroundOnTheKeepAliveChannel() {
    Host.start()
    assertEquals(true, call { keepAlive.start(it) })
    // Android creates and starts the service it was asked for.
    val intent = shadowOf(Host.app).nextStartedService
    // onStartCommand runs with no flags and start id 1; after that the shadow holds the foreground
    // notification.
    val service = Robolectric.buildService(KeepAliveService::class.java, intent).create().startCommand(0, 1).get()
    assertEquals("galvetro_keepalive", shadowOf(service).lastForegroundNotification.channelId)
    // The keep-alive channel is created with minimum importance.
    assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel("galvetro_keepalive").importance)
    call { keepAlive.stop(it) }
    // stop asks Android to stop the same component that start launched.
    assertEquals(intent.component, shadowOf(Host.app).nextStoppedService.component)
  }

  @Test
  fun bipAlarmSoundsOnceReadyAndHandlesBipsUntilCleared() {
    Host.start()
    val players = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    // The alarm plays the bip channel's own sound, so the media info has to be keyed on that
    // channel's uri.
    val sound = DataSource.toDataSource(Host.app, nm.getNotificationChannel("galvetro_bip_v2").sound)
    ShadowMediaPlayer.addMediaInfo(sound, ShadowMediaPlayer.MediaInfo(3000, 0))
    assertEquals(true, call { keepAlive.showBip("Bip!", "Ana chamou o squad", it) })
    assertEquals("galvetro_bip_v2", shadowOf(nm).allNotifications.single().channelId)
    // The player is still preparing when showBip resolves; it only starts once the main looper
    // runs the pending callbacks.
    assertEquals(PREPARING, shadowOf(players.single()).state)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(STARTED, shadowOf(players.single()).state)
    // Between showBip and clearBip, bipHandledNatively resolves true; after clearBip the same id
    // gives false.
    assertEquals(true, call { keepAlive.bipHandledNatively("b1", it) })
    call { keepAlive.stopNativeBipSound(it) }
    // Stopping the sound ends the player but keeps the notification until clearBip.
    assertEquals(END, shadowOf(players.single()).state)
    call { keepAlive.clearBip(it) }
    assertEquals(listOf(0, false), listOf(nm.activeNotifications.size, call { keepAlive.bipHandledNatively("b1", it) }))
    // With notifications off there is no native alarm; JS rings instead.
    shadowOf(nm).setNotificationsEnabled(false)
    assertEquals(false, call { keepAlive.showBip("Bip!", "", it) })
  }

  @Test
  fun askingToIgnoreBatteryOptimizations() {
    Host.start()
    // Before the user allows it, the app is not exempt.
    assertEquals(false, call { keepAlive.isIgnoringBatteryOptimizations(it) })
    assertEquals(true, call { keepAlive.requestIgnoreBatteryOptimizations(it) })
    val asked = shadowOf(Host.app).nextStartedActivity
    // The request opens the system settings screen with the app's package uri.
    assertEquals(listOf(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package:com.galvetro"), listOf(asked.action, asked.dataString))
    // The user allows it.
    shadowOf(Host.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations("com.galvetro", true)
    assertEquals(true, call { keepAlive.isIgnoringBatteryOptimizations(it) })
  }
}
