/*
 * Checks that emitGif on GifInputModule sends an onGifCommit event carrying the given path, as
 * recorded in the list that Host.events() returns.
 */
package com.galvetro.media

import com.galvetro.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GifInputModuleTest {
  @Test
  fun emitGifSendsTheEvent() {
    Host.start()
    val events = Host.events()
    Host.module<GifInputModule>().emitGif("/cache/gboard/a.gif")
    assertEquals(listOf("onGifCommit" to "/cache/gboard/a.gif"), events)
  }
}
