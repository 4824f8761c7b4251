/*
 * Tests MediaTransferModule: a raw upload to a local MediaServer that checks its token, and the
 * size and clearing of the media cache. setUp starts Host and takes the module; call hands a new
 * TestPromise to a method and returns it settled.
 */
package com.galvetro.media

import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.matrix.media.MediaServer
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaTransferModuleTest {
  private lateinit var transfer: MediaTransferModule

  @Before
  fun setUp() {
    Host.start()
    transfer = Host.module()
  }

  private fun call(f: (TestPromise) -> Unit) = TestPromise().also(f).await()

  @Test
  fun uploadRawSendsTheFileToTheMediaServer() = MediaServer("tok").use { server ->
    val file = File(Host.app.cacheDir, "a.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    // With the server's token the upload resolves the content uri the server assigned, here media
    // id 1.
    assertEquals("mxc://localhost/1", call { transfer.uploadRaw("tok", file.path, server.uploadUrl, "voz 1.ogg", it) }.value)
    val stored = server.media.getValue("1")
    // The server stores the given file name and a generic binary content type.
    assertEquals(listOf("voz 1.ogg", "application/octet-stream"), listOf(stored.fileName, stored.contentType))
    assertArrayEquals(file.readBytes(), stored.bytes)
    // A wrong token rejects with the server's status in the message; a missing file rejects with
    // code UPLOAD.
    assertEquals("servidor de mídia respondeu 401",
        call { transfer.uploadRaw("other", file.path, server.uploadUrl, "x", it) }.message)
    assertEquals("UPLOAD", call { transfer.uploadRaw("tok", file.path + "x", server.uploadUrl, "x", it) }.code)
  }

  @Test
  fun cacheSizeCountsTheMediaCacheAndClearEmptiesIt() {
    File(Host.app.cacheDir, "media/room").mkdirs()
    File(Host.app.cacheDir, "media/a").writeBytes(ByteArray(3))
    File(Host.app.cacheDir, "media/room/b").writeBytes(ByteArray(5))
    File(Host.app.cacheDir, "other").writeBytes(ByteArray(7))
    // Only files under cacheDir/media count, subfolders included: 3 + 5 = 8 bytes, leaving out the
    // 7-byte file beside it; the size comes back as a double.
    assertEquals(8.0, call { transfer.cacheSize(it) }.value)
    assertEquals(true, call { transfer.clearMediaCache(it) }.value)
    // After clearing, the same count is zero.
    assertEquals(0.0, call { transfer.cacheSize(it) }.value)
  }
}
