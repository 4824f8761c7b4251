/*
 * Attaches a VideoPlayerView from Host to the current activity and drives it through manager
 * properties and clicks, checking the ExoPlayer it builds, the badge shown while paused and the
 * fullscreen dialog. The tests rely on the view's child order: the inline PlayerView, then the
 * badge, then the fullscreen button.
 */
package com.galvetro.player

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.galvetro.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
  private lateinit var manager: VideoPlayerManager

  private fun videoPlayer(): VideoPlayerView {
    val (m, view) = Host.view<VideoPlayerManager, VideoPlayerView>("VideoPlayer")
    manager = m
    Host.context.currentActivity!!.setContentView(view)
    return view
  }

  private val VideoPlayerView.inline get() = getChildAt(0) as PlayerView
  private val VideoPlayerView.badge get() = getChildAt(1)

  @Test
  fun playsTogglesAndReleases() {
    val view = videoPlayer()
    // With autoplay on, the player starts at once; a null loop means no repeat.
    manager.updateProperties(view, mapOf("autoplay" to true, "loop" to null, "src" to "file:///clip.mp4"))
    val player = view.inline.player as ExoPlayer
    assertTrue(player.isPlaying)
    assertEquals(Player.REPEAT_MODE_OFF, player.repeatMode)
    assertEquals(View.GONE, view.badge.visibility)

    view.inline.performClick()
    assertFalse(player.isPlaying)
    assertEquals(View.VISIBLE, view.badge.visibility)
    // Sending the same src again keeps the existing player rather than building another.
    manager.updateProperties(view, mapOf("paused" to false, "loop" to true, "src" to "file:///clip.mp4"))
    assertTrue(player.isPlaying)
    assertEquals(View.GONE, view.badge.visibility)
    assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
    assertSame(player, view.inline.player)

    (view.parent as ViewGroup).removeView(view)
    assertTrue(player.isReleased)
    assertNull(view.inline.player)
    Host.context.currentActivity!!.setContentView(view)
    manager.updateProperties(view, mapOf("src" to "file:///clip.mp4"))
    assertTrue((view.inline.player as ExoPlayer).isPlaying)
  }

  @Test
  fun fullscreenTakesTheSamePlayerAndHandsItBack() {
    val view = videoPlayer()
    val button = view.getChildAt(2)
    button.performClick()
    // Before any src is set, the button opens no dialog.
    assertNull(ShadowDialog.getLatestDialog())

    manager.updateProperties(view, mapOf("src" to "file:///clip.mp4", "paused" to false))
    val player = view.inline.player
    button.performClick()
    val dialog = ShadowDialog.getLatestDialog()
    // A second click while fullscreen opens no second dialog.
    button.performClick()
    assertSame(dialog, ShadowDialog.getLatestDialog())
    val full = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PlayerView
    assertSame(player, full.player)
    assertNull(view.inline.player)

    // The first child of the fullscreen PlayerView is its own fullscreen button; clicking it
    // leaves fullscreen, and idling the main looper runs the queued work before the player is
    // checked back inline and still playing.
    full.getChildAt(0).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(dialog.isShowing)
    assertNull(full.player)
    assertSame(player, view.inline.player)
    assertTrue(player!!.isPlaying)
  }
}
