/*
 * Checks HapticsModule against the vibrator shadow: error plays a one-shot of 70 ms at amplitude
 * 200, and once the device reports no vibrator, light does not vibrate, so the last recorded
 * duration is still 70 ms.
 */
package com.galvetro.media

import android.os.VibrationEffect
import android.os.VibratorManager
import com.galvetro.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HapticsModuleTest {
  @Test
  fun pulsesOnlyWithAVibrator() {
    Host.start()
    val haptics = Host.module<HapticsModule>()
    val vibrator = shadowOf(Host.app.getSystemService(VibratorManager::class.java).defaultVibrator)
    haptics.error()
    // The shadow keeps the played effect segments in a static field, which is read here by
    // reflection.
    val played = ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments")
    assertEquals((VibrationEffect.createOneShot(70, 200) as VibrationEffect.Composed).segments, played)
    vibrator.setHasVibrator(false)
    haptics.light()
    assertEquals(70L, vibrator.milliseconds)
  }
}
