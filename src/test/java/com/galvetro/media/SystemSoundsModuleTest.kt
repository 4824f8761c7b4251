/*
 * Tests SystemSoundsModule against MediaProvider set up for the media authority: list returns
 * flagged sounds from the internal and external volumes, each once, and play and stop drive
 * MediaPlayers that are followed through the shadow's create listener.
 */
package com.galvetro.media

import android.content.ContentValues
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import com.android.providers.media.MediaProvider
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
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SystemSoundsModuleTest {
  @Test
  fun listsEachSoundOnceThenPlaysAndStops() {
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    // Inserts a row with the title and each given flag column set to 1, and returns the new row's
    // uri.
    fun add(volume: Uri, title: String, vararg flags: String) =
        Host.app.contentResolver.insert(volume, ContentValues().apply {
          put(Media.TITLE, title)
          flags.forEach { put(it, 1) }
        })!!
    // A sound that is both ringtone and notification is listed once, under the first type.
    val pling = add(Media.INTERNAL_CONTENT_URI, "Pling", Media.IS_RINGTONE, Media.IS_NOTIFICATION)
    add(Media.EXTERNAL_CONTENT_URI, "Galo", Media.IS_ALARM)
    // A sound with no flag is left out of the list.
    add(Media.INTERNAL_CONTENT_URI, "Musica")
    Host.start()
    val sounds = Host.module<SystemSoundsModule>()
    assertEquals(
        "[{title=Pling, uri=$pling, type=notificação}, " +
            "{title=Galo, uri=content://media/external/audio/media/2, type=alarme}]",
        TestPromise().also { sounds.list(it) }.await().value.toString())

    val players = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    val default = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
    for (uri in listOf(pling, default)) {
      // Each uri that play can open needs a registered duration, or the shadow player cannot
      // prepare it.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app, uri), ShadowMediaPlayer.MediaInfo(900, 0))
    }
    // Sets a nonzero ring volume before any play.
    Host.app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
    assertEquals(true, TestPromise().also { sounds.play(pling.toString(), it) }.await().value)
    assertEquals(listOf(STARTED), players.map { shadowOf(it).state })
    // "default" is the system's default ringtone; the sound playing before stops.
    TestPromise().also { sounds.play("default", it) }.await()
    assertEquals(listOf(END, STARTED), players.map { shadowOf(it).state })
    // The second player was opened on the system's default ringtone uri.
    assertEquals(DataSource.toDataSource(Host.app, default), shadowOf(players[1]).dataSource)
    TestPromise().also { sounds.stop(it) }.await()
    // stop ends the player that is playing.
    assertEquals(END, shadowOf(players[1]).state)
  }
}
