/*
 * Creates a ThemePickerView through Host, lays it out 360 wide, then fires synthetic touches and
 * color updates and checks the reported events and the drawn thumb. At that width one pixel of x
 * is one degree of hue, so x 180 reports #089999 and hue 120 draws the thumb at x 120.
 */
package com.galvetro.picker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import com.galvetro.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemePickerTest {
  /**
   * Filled by picker(), so a test that uses it must call picker() first.
   */
  private lateinit var manager: ThemePickerManager

  private fun picker(): ThemePickerView {
    val (m, view) = Host.view<ThemePickerManager, ThemePickerView>("ThemePicker")
    manager = m
    return view.apply { layout(0, 0, 360, 64) }
  }

  private fun ThemePickerView.touch(action: Int, x: Float) =
      onTouchEvent(MotionEvent.obtain(0, 0, action, x, 32f, 0))

  /**
   * Keeps the one object Host.events() gives now and returns a lambda that maps it to (event name,
   * color) pairs on each call; in the tests the local val named events shadows this function, so
   * events() there calls that lambda.
   */
  private fun events() = Host.events().let { events -> { events.map { it.first to (it.second as Map<*, *>)["color"] } } }

  /** The thumb as drawn: its center x and its color. */
  private fun ThemePickerView.thumb() =
      Canvas(Bitmap.createBitmap(360, 64, Bitmap.Config.ARGB_8888)).let {
        draw(it)
        shadowOf(it).getDrawnCircle(0).let { c -> c.centerX to Integer.toHexString(c.paint.color) }
      }

  @Test
  fun dragSendsUpdatesThenCommit() {
    val view = picker()
    val events = events()
    view.touch(MotionEvent.ACTION_DOWN, 180f)
    assertEquals(listOf("onUpdate" to "#089999"), events())
    Thread.sleep(20)
    view.touch(MotionEvent.ACTION_MOVE, -40f)
    view.touch(MotionEvent.ACTION_UP, 400f)
    assertEquals("onUpdate" to "#990808", events()[1])
    // Released past the end: hue 360, whether or not the update before it was throttled.
    assertEquals("onCommit" to "#990808", events().last())
  }

  @Test
  fun colorSetsTheHueAndCancelCommitsNothing() {
    val view = picker()
    manager.updateProperties(view, mapOf("color" to "#00FF00"))
    manager.updateProperties(view, mapOf("color" to "nope"))
    manager.updateProperties(view, mapOf("color" to null))
    // Only the hue of #00FF00 is kept, and the bad and null colors after it leave that hue in
    // place.
    assertEquals(120f to "ff089908", view.thumb())

    val events = events()
    view.touch(MotionEvent.ACTION_DOWN, 180f)
    view.touch(MotionEvent.ACTION_CANCEL, 180f)
    // After a cancel the view refuses the rest of the gesture, so the later up sends nothing and
    // the thumb stays where the down put it.
    assertFalse(view.touch(MotionEvent.ACTION_MOVE, 300f))
    view.touch(MotionEvent.ACTION_UP, 300f)
    assertEquals(listOf("onUpdate" to "#089999"), events())
    assertEquals(180f, view.thumb().first)
  }
}
