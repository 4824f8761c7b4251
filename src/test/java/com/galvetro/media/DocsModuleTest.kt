/*
 * Tests DocsModule: picking a document through the system picker, importing files into managed
 * folders and deleting them, clipboard copy and paste, settling a promise through
 * DispatchRunnable2, capped text reads and opening a file in a viewer. setUp clears the
 * FileProvider root cache, starts Host and takes the activity and the module from it. Results are
 * read as the value, code or message of a settled TestPromise. pick drives a whole picker round
 * trip and also checks that a second pick is refused while one is open.
 */
package com.galvetro.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.dispatch.DispatchRunnable2
import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocsModuleTest {
  private lateinit var activity: Activity
  private lateinit var docs: DocsModule

  @Before
  fun setUp() {
    // FileProvider keeps its roots in a static cache, which outlives the last test's data dir.
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    activity = Host.start().get()
    docs = Host.module()
  }

  /**
   * Hands a new promise to f and returns it once settled.
   */
  private fun call(f: (TestPromise) -> Unit) = TestPromise().also(f).await()

  private fun file(dir: File, name: String, text: String) = File(dir, name).apply { writeText(text) }

  /** Opens the picker and answers it as the system would; returns the pick's promise. */
  private fun pick(resultCode: Int, data: Intent?): TestPromise {
    val promise = TestPromise()
    docs.pickDocument(promise)
    // The pick has to start an activity for result; its intent is the one the result is sent back
    // to.
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
    // A second pickDocument while the first is still open is rejected at once with this message,
    // so call does not wait on the picker.
    assertEquals("seleção já em andamento", call { docs.pickDocument(it) }.message)
    // Delivers the code and data to the activity as if the picker had closed; this settles the
    // first promise.
    shadowOf(activity).receiveResult(started.intent, resultCode, data)
    return promise.await()
  }

  @Test
  fun pickDocumentCopiesThePickWithASafeName() {
    // A colon and a question mark in the name are replaced by underscores in the copy: "ata:
    // 3?.pdf" becomes "ata_ 3_.pdf".
    val doc = file(Host.app.filesDir, "ata: 3?.pdf", "pdf!")
    val uri = FileProvider.getUriForFile(Host.app, "com.galvetro.fileprovider", doc)
    val picked = JSONObject(pick(Activity.RESULT_OK, Intent().setData(uri)).value as String)
    assertEquals("ata_ 3_.pdf", picked.getString("name"))
    // The size is the 4 bytes of "pdf!", and the copy at the returned path holds the same text.
    assertEquals(4, picked.getInt("size"))
    assertEquals("pdf!", File(picked.getString("path")).readText())
    // A content uri with a stream but no display name falls back to the name "documento".
    val nameless = Uri.parse("content://com.example.docs/d/7")
    shadowOf(Host.app.contentResolver).registerInputStream(nameless, "x".byteInputStream())
    assertEquals("documento", JSONObject(pick(Activity.RESULT_OK, Intent().setData(nameless)).value as String).getString("name"))
    // A cancelled pick resolves with a flag instead of rejecting.
    assertEquals("""{"cancelled":true}""", pick(Activity.RESULT_CANCELED, null).value)
  }

  @Test
  fun importFileOnlyIntoSoundsOrBackgroundsAndDeleteOnlyThere() {
    val source = file(Host.app.cacheDir, "bip.mp3", "bip")
    // The copy lands in filesDir/sounds, which the parent of the returned path proves.
    val imported = JSONObject(call { docs.importFile(source.path, "sounds", it) }.value as String)
    assertEquals(File(Host.app.filesDir, "sounds"), File(imported.getString("path")).parentFile)
    // A folder other than sounds or backgrounds is refused with code DOCS, and so is a source file
    // that does not exist.
    assertEquals("DOCS", call { docs.importFile(source.path, "docs", it) }.code)
    assertEquals("DOCS", call { docs.importFile("/nada/bip.mp3", "sounds", it) }.code)
    // Deletion resolves false for a file outside the managed folders and true for the imported
    // copy.
    assertEquals(false, call { docs.deleteManaged(source.path, it) }.value)
    assertEquals(true, call { docs.deleteManaged(imported.getString("path"), it) }.value)
  }

  @Test
  fun copyThenPasteText() {
    // With nothing copied yet, paste resolves an empty string, not null.
    assertEquals("", call { docs.pasteText(it) }.value)
    assertEquals("ok", call { docs.copyText("msg", "bora às 21h", it) }.value)
    assertEquals("bora às 21h", call { docs.pasteText(it) }.value)
  }

  @Test
  fun settleThroughTheUiThreadTask() {
    // A null second argument resolves "ok"; a message rejects with code DOCS and that message.
    assertEquals("ok", call { DispatchRunnable2(7, null, it).run() }.value)
    val failed = call { DispatchRunnable2(7, "sem espaço", it).run() }
    assertEquals("DOCS" to "sem espaço", failed.code to failed.message)
  }

  @Test
  fun readTextCutsAt256KiB() {
    // Five characters past 256 KiB; each "a" is one byte, so the text is cut to 262144 characters
    // while size reports the full 262149.
    val big = file(Host.app.cacheDir, "big.txt", "a".repeat(256 * 1024 + 5))
    val read = JSONObject(call { docs.readText(big.path, it) }.value as String)
    assertEquals(listOf(256 * 1024, true, 256 * 1024 + 5),
        listOf(read.getString("text").length, read.getBoolean("truncated"), read.getInt("size")))
    val small = file(Host.app.cacheDir, "s.txt", "oi")
    // Under the cap truncated is false and size is the file's byte count.
    assertEquals("""{"text":"oi","truncated":false,"size":2}""", call { docs.readText(small.path, it) }.value)
  }

  @Test
  fun openFileStartsAViewerOnAFileProviderUri() {
    val doc = file(Host.app.cacheDir, "a.pdf", "pdf")
    assertEquals("ok", call { docs.openFile(doc.path, "application/pdf", it) }.value)
    val view = shadowOf(Host.app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, view.action)
    // The viewer gets a content uri under the cache root rather than the raw file path.
    assertEquals("content://com.galvetro.fileprovider/cache/a.pdf", view.data.toString())
    // The read grant lets the viewer open that uri.
    assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    // A missing file rejects with DOCS even though the mime type is empty.
    assertEquals("DOCS", call { docs.openFile(doc.path + "x", "", it) }.code)
  }
}
