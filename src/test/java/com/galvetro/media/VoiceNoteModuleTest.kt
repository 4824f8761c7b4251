/*
 * Tests VoiceNoteModule's recording and playback. record starts a recording and returns its path;
 * json parses a resolved JSON string. The recorder is a shadow, so tests write the file bytes and
 * the duration metadata that an encoder and a retriever would supply. Each startPlayback promise
 * settles only when that playback ends: on completion, when a newer playback replaces it, on
 * stopPlayback, or on a player error. Players are followed through the shadow's create listener,
 * with every source given 1 s of media.
 */
package com.galvetro.media

import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaPlayer
import android.media.MediaRecorder
import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit.SECONDS
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VoiceNoteModuleTest {
  private val voice get() = Host.module<VoiceNoteModule>()
  private fun call(method: (TestPromise) -> Unit) = TestPromise().also(method).await()
  private fun json(method: (TestPromise) -> Unit) = JSONObject(call(method).value as String)
  private fun record() = json { voice.startRecording(it) }.getString("path")

  @Test
  fun recordsCancelsAndRejectsTooShort() {
    Host.start()
    val path = record()
    // Right after start the amplitude reads 0.
    assertEquals(0, call { voice.getMaxAmplitude(it) }.value)
    File(path).writeBytes(ByteArray(512)) // what the encoder wrote
    // The duration is read from the file's metadata when the recording stops.
    ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "4200")
    val note = json { voice.stopRecording(it) }
    // The result joins the path, the 4200 ms from metadata and the 512 bytes on disk.
    assertEquals("$path 4200 512", "${note["path"]} ${note["durationMs"]} ${note["size"]}")
    // Stopping again with nothing recording rejects with this message.
    assertEquals("gravação muito curta", call { voice.stopRecording(it) }.message)
    val dropped = record()
    File(dropped).writeBytes(ByteArray(64))
    assertEquals("ok", call { voice.cancelRecording(it) }.value)
    // Cancelling deletes the partly written file.
    assertEquals(false, File(dropped).exists())
  }

  @Test
  fun recordingStopsItselfAtTwoMinutes() {
    Host.start()
    val first = record()
    // At 119 s the recording still runs, so a new start is refused with code VOICE.
    idleMainLooper(119, SECONDS)
    assertEquals("VOICE", call { voice.startRecording(it) }.code)
    // At 120 s it stops itself, and stopRecording still returns the first recording's path.
    idleMainLooper(1, SECONDS)
    assertEquals(first, json { voice.stopRecording(it) }["path"])
  }

  /** A recorder whose microphone is busy: prepare fails. */
  @Implements(MediaRecorder::class)
  class BusyMicRecorder : ShadowMediaRecorder() {
    @Implementation override fun prepare() = throw IOException("microfone ocupado")
    @Implementation override fun release() { released++ }
    /**
     * The counter sits in a companion object and is not reset between tests.
     */
    companion object { var released = 0 }
  }

  @Test
  @Config(shadows = [BusyMicRecorder::class])
  fun failedStartReleasesTheRecorder() {
    Host.start()
    // The message of the exception from prepare is passed on, and the recorder is released exactly
    // once.
    assertEquals("microfone ocupado", call { voice.startRecording(it) }.message)
    assertEquals(1, BusyMicRecorder.released)
  }

  @Test
  fun playbackSettlesOnCompletionInterruptionStopAndError() {
    Host.start()
    val players = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    val done = TestPromise().also { voice.startPlayback("a.m4a", it) }
    // Nothing settles until the 1 s of media has played.
    assertEquals(false, done.settled)
    idleMainLooper(1, SECONDS)
    assertEquals("""{"completed":true}""", done.await().value)
    val interrupted = TestPromise().also { voice.startPlayback("a.m4a", it) }
    // Starting b settles a as interrupted; stopPlayback then settles b as stopped.
    val stopped = TestPromise().also { voice.startPlayback("b.m4a", it) }
    assertEquals("""{"completed":false,"interrupted":true}""", interrupted.await().value)
    call { voice.stopPlayback(it) }
    assertEquals("""{"completed":false,"stopped":true}""", stopped.await().value)
    val failed = TestPromise().also { voice.startPlayback("c.m4a", it) }
    // An error settles the playback with the error's extra code in the message.
    shadowOf(players.last()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004)
    assertEquals("falha na reprodução (-1004)", failed.await().message)
    // Opening this source throws; its message is passed on and the player ends released, in state
    // END.
    ShadowMediaPlayer.addException(DataSource.toDataSource("gone.m4a"), IOException("sem arquivo"))
    assertEquals("sem arquivo", call { voice.startPlayback("gone.m4a", it) }.message)
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
  }
}
