/*
 * Starts the app under Robolectric through Host and checks what MainApplication and MainActivity
 * set up. The checks cover notification channels and fonts, the ordered list of native modules and
 * view managers, share intents captured at launch and on a new intent, keyboard images copied to
 * the cache, and IME padding on the content view. Host.start has to run before Host.context,
 * Host.module or Host.events are read, because all three go through the current React context.
 * Images is a local content provider under the keyboard authority, so the keyboard test has
 * content URIs to open.
 */
package com.galvetro

import android.app.NotificationManager
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.common.assets.ReactFontManager
import com.galvetro.media.ShareIntentModule
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

  @Test
  fun applicationCreatesChannelsAndFonts() {
    // Channels are created by the application itself, so no activity needs to start first.
    val nm = Host.app.getSystemService(NotificationManager::class.java)
    val bip = nm.getNotificationChannel("galvetro_bip_v2")
    assertEquals(Uri.parse("android.resource://com.galvetro/raw/bip_alarm"), bip.sound)
    assertArrayEquals(longArrayOf(0, 300, 150, 300, 150, 450), bip.vibrationPattern)
    assertTrue(bip.shouldVibrate())
    for (id in listOf("galvetro_default_v2", "galvetro_quiet")) {
      val ch = nm.getNotificationChannel(id)
      assertEquals(Uri.parse("android.resource://com.galvetro/raw/notify_default"), ch.sound)
      assertArrayEquals(longArrayOf(0, 180, 120, 180), ch.vibrationPattern)
    }
    // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT.
    assertEquals(3, nm.getNotificationChannel("galvetro_quiet").importance)
    assertNotNull(ReactFontManager.getInstance().getTypeface("PlusJakartaSans"))
    assertNotNull(ReactFontManager.getInstance().getTypeface("SpaceGrotesk"))
  }

  @Test
  fun hostBuildsEveryPackagesModulesAndViews() {
    Host.start()
    // The lists are compared in order, so reordering the registered packages fails this test even
    // if every name is present.
    assertEquals(
        listOf("WebRTCModule", "MatrixCrypto", "CallAudio", "DeviceCalendar", "Docs", "GifInput",
            "Haptics", "KeepAlive", "MediaTransfer", "Pip", "ScreenAudio", "ShareIntent",
            "StickerPack", "SystemSounds", "VoiceNote"),
        Host.context.nativeModules.map { it.name })
    assertEquals(listOf("GifView", "VideoPlayer", "ThemePicker"), Host.app.reactHost.viewManagers.map { it.name })
  }

  @Test
  fun shareIntentIsCapturedOnStartAndOnNewIntent() {
    // The shared file lies outside the app's directories and has a space in its name. The captured
    // item must still point at a readable path.
    val file = File(Files.createTempDirectory("outside").toFile(), "photo 1.jpg").apply { writeText("jpeg") }
    val launch = Intent(Intent.ACTION_SEND).setType("image/jpeg")
        .putExtra(Intent.EXTRA_TEXT, "olha isso")
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
    val controller = Host.start(launch)
    val first = TestPromise().also { Host.module<ShareIntentModule>().getPending(it) }
    val json = JSONObject(first.value as String)
    assertEquals("olha isso", json.getString("text"))
    val item = json.getJSONArray("items").getJSONObject(0)
    assertEquals("image/jpeg", item.getString("mime"))
    // The item's path reads back the original bytes, whether it names the source file or a copy.
    assertEquals("jpeg", File(item.getString("path")).readText())
    // A second read resolves null: the first getPending consumed the pending share.
    assertNull(TestPromise().also { Host.module<ShareIntentModule>().getPending(it) }.value)

    // The listener is added after launch, so only the new intent's event is recorded.
    val events = Host.events()
    controller.newIntent(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "de novo"))
    // A new intent emits onShareIntent with an empty string as its data, not the captured payload.
    assertEquals(listOf("onShareIntent" to ""), events)
  }

  class Images : ContentProvider() {
    override fun onCreate() = true
    /**
     * The MIME type comes from the path alone: .png reads as an image, anything else as text.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".png")) "image/png" else "text/plain"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
      // Every open returns a fresh temporary file holding png-bytes, whatever the URI.
      val f = File.createTempFile("img", null).apply { writeText("png-bytes") }
      return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
    }
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
  }

  @Test
  fun keyboardImageIsCopiedAndSentToJs() {
    // The provider must be registered before the activity starts and a URI on this authority is
    // opened.
    Robolectric.setupContentProvider(Images::class.java, "keyboard")
    val activity = Host.start().get()
    val events = Host.events()
    val edit = EditText(activity)
    (activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout).addView(edit)
    // Runs the main-thread work posted while attaching the view, before focus is requested.
    shadowOf(Looper.getMainLooper()).idle()
    edit.requestFocus()

    val image = ContentInfoCompat.Builder(
        ClipData.newRawUri("", Uri.parse("content://keyboard/a.png")), ContentInfoCompat.SOURCE_INPUT_METHOD).build()
    // Null means the image was fully consumed. Its copy is announced through onGifCommit.
    assertNull(ViewCompat.performReceiveContent(edit, image))
    val path = events.single { it.first == "onGifCommit" }.second as String
    // The copy is written under cacheDir/gboard.
    assertEquals(File(activity.cacheDir, "gboard"), File(path).parentFile)
    assertEquals("png-bytes", File(path).readText())

    val text = ContentInfoCompat.Builder(
        ClipData.newRawUri("", Uri.parse("content://keyboard/b.txt")), ContentInfoCompat.SOURCE_INPUT_METHOD).build()
    // The text item comes back unconsumed and sends no second event.
    assertEquals(text, ViewCompat.performReceiveContent(edit, text))
    assertEquals(1, events.size)
  }

  @Test
  fun contentBottomPaddingFollowsImeInset() {
    val content = Host.start().get().findViewById<FrameLayout>(android.R.id.content)
    // These paddings are set first, so the test can show which sides the insets leave alone.
    content.setPadding(5, 6, 7, 8)
    val insets = WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build()
    ViewCompat.dispatchApplyWindowInsets(content, insets)
    // Only the bottom padding changes, to the IME inset of 300. The other three sides keep their
    // values.
    assertEquals(listOf(5, 6, 7, 300), listOf(content.paddingLeft, content.paddingTop, content.paddingRight, content.paddingBottom))
  }
}
