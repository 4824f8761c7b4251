/*
 * Writes tiny GIF files to the app's cache directory, passes their file URIs to a GifView as the
 * src property and checks what the view holds. FileImageDecoder is installed as a shadow so
 * Robolectric can decode from a file.
 */
package com.galvetro.player

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.galvetro.Host
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileImageDecoder::class])
class GifViewTest {
  /** A 1x1 GIF of black/white frames; more than one frame makes it animated and looping. */
  private fun gif(file: File, vararg pixels: Int): String {
    val out = ByteArrayOutputStream()
    fun b(vararg v: Int) = v.forEach { out.write(it) }
    out.write("GIF89a".toByteArray())
    b(1, 0, 1, 0, 0x80, 0, 0, 0, 0, 0, 255, 255, 255)
    // The NETSCAPE2.0 application extension is how a GIF asks to loop; it goes in only when there
    // is more than one frame.
    if (pixels.size > 1) {
      b(0x21, 0xff, 11)
      out.write("NETSCAPE2.0".toByteArray())
      b(3, 1, 0, 0, 0)
    }
    // One frame per entry of pixels; the entry only changes a byte of the frame's image data.
    for (p in pixels) b(0x21, 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44 or (p shl 3), 1, 0)
    b(0x3b)
    file.writeBytes(out.toByteArray())
    return Uri.fromFile(file).toString()
  }

  private fun gifView() = Host.view<GifViewManager, GifView>("GifView")

  @Test
  fun showsTheSrc() {
    val (manager, view) = gifView()
    // Robolectric's decoder has no animation, so the animated GIF arrives as a still image.
    manager.updateProperties(view, mapOf("src" to gif(File(Host.app.cacheDir, "a.gif"), 0, 1)))
    assertTrue(view.drawable is BitmapDrawable)
  }

  @Test
  fun keepsOrClearsWhatIsShown() {
    val (manager, view) = gifView()
    val file = File(Host.app.cacheDir, "s.gif")
    val src = gif(file, 1)
    manager.updateProperties(view, mapOf("src" to src))
    val shown = view.drawable
    assertNotNull(shown)
    // Sending the same src again keeps the very same drawable object rather than a freshly decoded
    // one.
    manager.updateProperties(view, mapOf("src" to src))
    assertSame(shown, view.drawable)
    // A file that does not exist leaves the last image shown instead of clearing it.
    manager.updateProperties(view, mapOf("src" to Uri.fromFile(File(file.parent, "gone.gif")).toString()))
    assertSame(shown, view.drawable)
    // A null src clears the image.
    manager.updateProperties(view, mapOf("src" to null))
    assertNull(view.drawable)
  }

  @Test
  fun animationStartsAgainWhenAttachedAgain() {
    val (_, view) = gifView()
    var running = false
    // The still decoder can't make an animation, so one that only records start and stop stands in.
    view.setImageDrawable(object : AnimatedImageDrawable() {
      override fun start() { running = true }
      override fun stop() { running = false }
    })
    val activity = Host.context.currentActivity!!
    activity.setContentView(view)
    // Replacing the content detaches the view, which is expected to stop the animation; attaching
    // it again is expected to start it.
    activity.setContentView(android.view.View(activity))
    assertEquals(false, running)
    activity.setContentView(view)
    assertEquals(true, running)
  }
}
