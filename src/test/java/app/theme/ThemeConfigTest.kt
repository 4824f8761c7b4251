/*
 * Checks that ThemeConfig takes its enabled flag, paddings and elevation from the wrapped
 * context's theme, and its density from the display metrics.
 */
package app.theme

import android.view.ContextThemeWrapper
import com.galvetro.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeConfigTest {
  @Test
  fun themeAttributesAndDensity() {
    val app = RuntimeEnvironment.getApplication()
    // AppTheme supplies the attributes, so the three values come out as 12, 8 and 4.
    val themed = ThemeConfig(ContextThemeWrapper(app, R.style.AppTheme))
    assertTrue(themed.enabled)
    assertEquals(listOf(12, 8, 4), listOf(themed.topPadding, themed.bottomPadding, themed.elevation))
    assertEquals(app.resources.displayMetrics.density, themed.density)
    // A platform theme without these attributes gives enabled false and zero for every dimension.
    val plain = ThemeConfig(ContextThemeWrapper(app, android.R.style.Theme_Material))
    assertFalse(plain.enabled)
    assertEquals(listOf(0, 0, 0), listOf(plain.topPadding, plain.bottomPadding, plain.elevation))
  }
}
