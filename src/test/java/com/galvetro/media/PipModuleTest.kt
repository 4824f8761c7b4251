/*
 * Checks PipModule: leaving the app enters picture-in-picture only after setAutoEnter(true), and
 * enter switches to it at once and resolves true.
 */
package com.galvetro.media

import com.galvetro.Host
import com.galvetro.TestPromise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class PipModuleTest {
  /** MainActivity enters picture-in-picture on leave itself only on API 26-30. */
  @Test
  @Config(sdk = [30])
  fun leavingEntersPipOnlyWithAutoEnterOn() {
    val activity = Host.start()
    // With auto-enter still off, leaving keeps the activity out of picture-in-picture.
    activity.userLeaving()
    assertEquals(false, activity.get().isInPictureInPictureMode)
    Host.module<PipModule>().setAutoEnter(true)
    activity.userLeaving()
    assertEquals(true, activity.get().isInPictureInPictureMode)
  }

  @Test
  fun requestEntersPip() {
    val activity = Host.start().get()
    assertEquals(true, TestPromise().also { Host.module<PipModule>().enter(it) }.await().value)
    assertEquals(true, activity.isInPictureInPictureMode)
  }
}
