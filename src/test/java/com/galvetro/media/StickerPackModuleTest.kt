/*
 * Tests StickerPackModule: the bundled pack is cut out and cached, and custom stickers are
 * imported, listed and deleted. The test class runs Robolectric's native graphics mode so pixel
 * values are real. call hands a new TestPromise to a method and returns it settled; entries reads
 * a resolved JavaOnlyArray as maps; pixels decodes an image file and returns the given pixels as
 * ARGB hex.
 */
package com.galvetro.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.SystemClock
import com.facebook.react.bridge.JavaOnlyArray
import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerPackModuleTest {
  private lateinit var stickers: StickerPackModule

  @Before
  fun setUp() {
    Host.start()
    stickers = Host.module()
  }

  private fun call(f: (TestPromise) -> Unit) = TestPromise().also(f).await()

  private fun entries(f: (TestPromise) -> Unit) = (call(f).value as JavaOnlyArray).map { it as Map<*, *> }

  /** The ARGB of the given pixels of an image file, in hex. */
  private fun pixels(path: Any?, vararg at: Pair<Int, Int>) =
      BitmapFactory.decodeFile(path as String).let { b -> at.map { (x, y) -> Integer.toHexString(b.getPixel(x, y)) } }

  @Test
  fun listCachesThePackCutOut() {
    val pack = entries { stickers.list(it) }
    // The pack lists eight stickers in this fixed order.
    assertEquals(listOf("gg", "bora", "wp", "nice", "ez", "afk", "rage", "vamo"), pack.map { it["id"] })
    val gg = pack[0]
    // The cached file is gg-v2.png at 64x64.
    assertEquals(listOf("gg-v2.png", 64, 64), listOf(File(gg["path"] as String).name, gg["width"], gg["height"]))
    // The corner is fully transparent, so the background was cut out, while the centre keeps its
    // colour.
    assertEquals(listOf("0", "ffe53935"), pixels(gg["path"], 0 to 0, 32 to 32))
    // A second list returns the same entries.
    assertEquals(pack, entries { stickers.list(it) })
  }

  @Test
  fun importScalesTo512CutsOutTheBackgroundOnlyFromTheBorder() {
    // A red frame on white, 1024x600: the white inside the frame is not background.
    val art = Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    // The 50 px stroke is centred on the edges, so the frame spans x 312 to 712 and y 100 to 500,
    // with white inside from x 362 to 662 and y 150 to 450.
    Canvas(art).drawRect(337f, 125f, 687f, 475f, Paint().apply {
      color = Color.RED; style = Paint.Style.STROKE; strokeWidth = 50f })
    val png = ByteArrayOutputStream().also { art.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    val uri = Uri.parse("content://com.example.photos/art/1")
    shadowOf(Host.app.contentResolver).registerInputStream(uri, png.inputStream())
    val sticker = call { stickers.importSticker(uri.toString(), it) }.value as Map<*, *>
    // Halving 1024x600 to fit 512 on the long side gives 512x300.
    assertEquals(listOf(512, 300), listOf(sticker["width"], sticker["height"]))
    // At half scale the frame spans x 156 to 356: (5,5) is outer background and cut out, (162,150)
    // lies on the red frame, and (256,150) is the enclosed white, which is not reached from the
    // border and stays.
    assertEquals(listOf("0", "ffff0000", "ffffffff"), pixels(sticker["path"], 5 to 5, 162 to 150, 256 to 150))
    SystemClock.sleep(1) // the id is the import's millisecond
    val fromPath = File(Host.app.cacheDir, "a.png").apply { writeBytes(png) }
    // The same image can also be imported from a file path.
    val second = call { stickers.importSticker(fromPath.path, it) }.value as Map<*, *>
    // A missing file rejects with code STICKER_IMPORT.
    assertEquals("STICKER_IMPORT", call { stickers.importSticker(File(Host.app.cacheDir, "x.png").path, it) }.code)

    val dir = File(sticker["path"] as String).parentFile!!
    File(dir, "custom-old.png").writeText("")
    File(dir, "other.webp").writeText("")
    // Neither extra file is listed; only the two imports come back, sorted by path.
    assertEquals(listOf(sticker, second).map { it["path"] as String }.sorted(), entries { stickers.listCustom(it) }.map { it["path"] })
    // Deletion refuses the extra webp in the sticker folder and a file outside it, and deletes an
    // imported sticker.
    assertEquals("STICKER_DELETE", call { stickers.deleteSticker(File(dir, "other.webp").path, it) }.code)
    assertEquals("STICKER_DELETE", call { stickers.deleteSticker(fromPath.path, it) }.code)
    assertEquals(true, call { stickers.deleteSticker(sticker["path"] as String, it) }.value)
  }
}
