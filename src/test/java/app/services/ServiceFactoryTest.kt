package app.services

import android.database.MatrixCursor
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Layout
import android.text.Spanned
import android.util.Base64
import androidx.fragment.app.Fragment
import captions.Caption
import captions.EmptySpan
import captions.LetterSpacingSpan
import captions.SpanKeys
import captions.TypefaceSpan
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import common.Payload
import components.ComponentContainer
import executors.SharedExecutor
import formats.ContainerComponent
import formats.FormatComponent
import handlers.Listener
import java.io.ByteArrayOutputStream
import media.PlayerEvents
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pip.PipSupport
import scheduling.Priority
import timeline.TimeOffset
import tracking.Options
import tracking.Wrapper
import transport.BackendContext

@RunWith(RobolectricTestRunner::class)
class ServiceFactoryTest {
  private val app = RuntimeEnvironment.getApplication()

  @Test
  fun componentsAndCreatePerMode() {
    // Each mode yields exactly one component, and mode 0 gives the default one.
    assertTrue(ServiceFactory(0).createComponents().single() is DefaultComponent)
    assertTrue(ServiceFactory(17).createComponents().single() is FormatComponent)
    assertTrue(ServiceFactory(3).createComponents().single() is ContainerComponent)
    val container = ComponentContainer { app }
    // Modes 10 and 11 return shared instances. Modes 12 and 0 build new objects from the
    // container's context.
    assertSame(ExecutorsRegistrar.c.get(), ServiceFactory(10).create(container))
    assertSame(SharedExecutor.INSTANCE, ServiceFactory(11).create(container))
    assertEquals(TransportRegistrar.Factory(app), ServiceFactory(12).create(container))
    assertEquals(FirebaseInstallationsRegistrar.Installations(app), ServiceFactory(0).create(container))
  }

  @Test
  fun cursorRowsToBackendContexts() {
    val columns = arrayOf("_id", "name", "priority", "extras")
    val cursor = MatrixCursor(columns).apply {
      // Flag 0 is Base64.DEFAULT, and the extras column is decoded back to bytes.
      addRow(arrayOf(1, "cct", 2, Base64.encodeToString(byteArrayOf(1, 2), 0)))
      addRow(arrayOf(2, "log", 0, null))
    }
    @Suppress("UNCHECKED_CAST")
    val list = cursor.use { ServiceFactory(2).apply(it) } as List<BackendContext>
    assertEquals(listOf("cct", "log"), list.map { it.name })
    // Priority column values map 2 to HIGHEST and 0 to DEFAULT.
    assertEquals(listOf(Priority.HIGHEST, Priority.DEFAULT), list.map { it.priority })
    assertArrayEquals(byteArrayOf(1, 2), list[0].extras)
    assertNull(list[1].extras)
    val unnamed = MatrixCursor(columns).apply { addRow(arrayOf(1, "cct", 0, null)); addRow(arrayOf(2, null, 0, null)) }
    // A null name in any row fails the whole conversion.
    assertThrows(NullPointerException::class.java) { unnamed.use { ServiceFactory(2).apply(it) } }
  }

  @Test
  fun captionBundleToCaption() {
    fun span(type: Int, data: Bundle?) = Bundle().apply {
      putInt(SpanKeys.START, 0); putInt(SpanKeys.END, 2); putInt(SpanKeys.FLAGS, 33)
      putInt(SpanKeys.TYPE, type); putBundle(SpanKeys.DATA, data)
    }
    val png = ByteArrayOutputStream().also {
      Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    val bundle = Bundle().apply {
      putCharSequence(Caption.KEY_TEXT, "hello")
      putParcelableArrayList(Caption.KEY_SPANS, arrayListOf(
          span(1, Bundle().apply { putString(LetterSpacingSpan.LETTER_SPACING_VALUE, "ru"); putInt(LetterSpacingSpan.IS_LETTER_SPACING_RELATIVE, 1) }),
          span(2, Bundle().apply { putInt(TypefaceSpan.TYPEFACE, 1); putInt(TypefaceSpan.TEXT_SIZE, 2); putInt(TypefaceSpan.STYLE, 3) }),
          span(3, null), span(9, null)))
      putSerializable(Caption.KEY_ALIGNMENT, Layout.Alignment.ALIGN_CENTER)
      putByteArray(Caption.KEY_BITMAP_BYTES, png)
      putFloat(Caption.KEY_LINE, 0.5f); putInt(Caption.KEY_LINE_TYPE, 1)
      putFloat(Caption.KEY_TEXT_SIZE, 0.1f)
      putInt(Caption.KEY_WINDOW_COLOR, 5)
    }
    val caption = ServiceFactory(6).apply(bundle) as Caption
    val text = caption.text as Spanned
    assertEquals("ru", text.getSpans(0, 2, LetterSpacingSpan::class.java).single().value)
    assertEquals(3, text.getSpans(0, 2, TypefaceSpan::class.java).single().style)
    assertEquals(1, text.getSpans(0, 2, EmptySpan::class.java).size)
    assertEquals(Layout.Alignment.ALIGN_CENTER, caption.alignment)
    assertEquals(3, caption.bitmap.width)
    assertEquals(0.5f, caption.line)
    assertEquals(1, caption.lineType)
    // A text size given without a size type is left unset.
    assertEquals(Caption.DIMEN_UNSET, caption.textSize)
    assertEquals(5, caption.windowColor)
    // A window color alone does not mark it as set; the separate flag must be true.
    assertFalse(caption.windowColorSet)
    bundle.putBoolean(Caption.KEY_WINDOW_COLOR_SET, true)
    assertTrue((ServiceFactory(6).apply(bundle) as Caption).windowColorSet)
    bundle.putParcelableArrayList(Caption.KEY_SPANS, arrayListOf(span(2, null)))
    // A typeface span without its data bundle throws.
    assertThrows(NullPointerException::class.java) { ServiceFactory(6).apply(bundle) }
  }

  @Test
  fun timeOffsetAndPassThrough() {
    // The unset offset converts to 0, and other offsets pass through unchanged.
    assertEquals(0L, ServiceFactory(7).apply(TimeOffset(-9223372036854775807L)))
    assertEquals(7L, ServiceFactory(7).apply(TimeOffset(7)))
    val payload = Payload()
    assertSame(payload, (ServiceFactory(0).apply(payload) as Wrapper).payload)
  }

  @Test
  fun targetSdkAndDeviceType() {
    assertEquals(app.applicationInfo.targetSdkVersion.toString(), ServiceFactory(8).extract(app))
    // Without any device-type feature, mode 0 reports no type.
    assertEquals("", ServiceFactory(0).extract(app))
    val pm = shadowOf(app.packageManager)
    pm.setSystemFeature("android.hardware.type.embedded", true)
    assertEquals("embedded", ServiceFactory(0).extract(app))
    pm.setSystemFeature("android.hardware.type.watch", true)
    assertEquals("watch", ServiceFactory(0).extract(app))
    pm.setSystemFeature("android.hardware.type.television", true)
    // When several features are present, tv wins over watch, and watch wins over embedded.
    assertEquals("tv", ServiceFactory(0).extract(app))
  }

  @Test
  fun invokeHandleAccept() {
    var frames = 0
    // Mode 27 fires the listener exactly once.
    ServiceFactory(27).invoke(PlayerEvents.Listener { frames++ })
    assertEquals(1, frames)
    ServiceFactory(0).invoke(Options())
    // Mode 0 rejects a null argument.
    assertThrows(NullPointerException::class.java) { ServiceFactory(0).invoke(null) }
    assertEquals(-1, ServiceFactory(0).handle(PipSupport()))
    assertFalse(ServiceFactory(0).accept(1, 2, 3, 4, 5))
  }

  @Test
  fun staticStringAndMapHelpers() {
    assertEquals("a3b", ServiceFactory.concatWithInt(3, "a", "b"))
    val fragment = Fragment()
    assertEquals("<$fragment>", ServiceFactory.concatWithFragment("<", fragment, ">"))
    val listener = object : Listener {}
    assertEquals(mapOf(String::class.java to listener), ServiceFactory.singletonMap(String::class.java, listener))
    ServiceFactory.verifyFlags(0, 1, 2, 3, 4)
    // A single negative flag fails verification.
    assertThrows(IllegalArgumentException::class.java) { ServiceFactory.verifyFlags(0, 0, 0, 0, -1) }
    ServiceFactory.logTagged(5, "x=", "tag")
    // The int is appended after the prefix and logged under the given tag.
    assertEquals("x=5", ShadowLog.getLogsForTag("tag").single().msg)
    val map = HashMap<Any?, Any?>()
    // A repeated key keeps the later value.
    ServiceFactory.putPair(1, map, "k", 2, "k")
    assertEquals(mapOf("k" to 2), map)
    val sb = StringBuilder()
    // Arguments are appended in the order given.
    ServiceFactory.appendAll(sb, 1, "s", 2, "e")
    assertEquals("1s2e", sb.toString())
  }
}
