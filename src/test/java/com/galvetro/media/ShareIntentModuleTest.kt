/*
 * Tests ShareIntentModule on a start intent that shares many streams: each stream is copied into
 * app storage except ones that point into the app's own files or exceed the size cap, and the item
 * list stops at seven. getPending hands the share out once and resolves null after that.
 */
package com.galvetro.media

import android.content.Intent
import android.net.Uri
import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.File
import java.io.InputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareIntentModuleTest {
  /** A stream of zeros one byte past 100 MiB. */
  private class TooBig : InputStream() {
    /**
     * 100 MiB + 1 = 104857601 bytes of zeros, one byte past the cap, without holding them in
     * memory.
     */
    var left = 100L * 1024 * 1024 + 1
    override fun read() = if (left-- > 0) 0 else -1
    /**
     * A bulk read hands out at most what is left and then -1.
     */
    override fun read(b: ByteArray, off: Int, len: Int): Int =
        if (left <= 0) -1 else minOf(len.toLong(), left).toInt().also { left -= it }
  }

  @Test
  fun sharedFilesAreCopiedSkippingOwnDataAndPastTheLimits() {
    val resolver = shadowOf(Host.app.contentResolver)
    // Nine outside images whose names hold a space and a question mark.
    val outside = (0..8).map { i ->
      Uri.Builder().scheme("content").authority("com.example.gallery").appendPath("foto $i?.jpg").build()
          .also { resolver.registerInputStream(it, "jpg$i".byteInputStream()) }
    }
    val huge = Uri.parse("content://com.example.gallery/huge.bin").also { resolver.registerInputStream(it, TooBig()) }
    val ownFile = File(Host.app.filesDir, "token").apply { writeText("secret") }
    // The order is a file uri and a FileProvider uri both into filesDir/token, then the oversized
    // stream, then the nine outside ones.
    val streams = arrayListOf(Uri.fromFile(ownFile), Uri.parse("content://com.galvetro.fileprovider/files/token"), huge) + outside
    Host.start(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(streams)))

    val share = Host.module<ShareIntentModule>()
    val items = JSONObject(TestPromise().also { share.getPending(it) }.value as String).getJSONArray("items")
    // Only the first seven outside streams become items, in order; the own-file uris and the
    // oversized stream add none.
    assertEquals((0..6).map { "foto $it?.jpg" }, (0 until items.length()).map { items.getJSONObject(it).getString("name") })
    val first = items.getJSONObject(0)
    assertEquals(listOf("image/jpeg", 4), listOf(first.getString("mime"), first.getInt("size")))
    assertEquals("jpg0", File(first.getString("path")).readText())
    // The stored file name has a prefix and the item's index, with the space and the question mark
    // turned into underscores, while the item's name keeps the original.
    assertTrue(first.getString("path").endsWith("-0-foto_0_.jpg"))
    // A second getPending resolves null.
    assertNull(TestPromise().also { share.getPending(it) }.value)
  }
}
