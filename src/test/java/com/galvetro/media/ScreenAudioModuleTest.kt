/*
 * Tests ScreenAudioModule and ScreenAudioMixer, which add captured phone audio into the microphone
 * buffers WebRTC passes to its audio device module's buffer callback. setUp stops the mixer,
 * points AudioManager's static service at a proxy to AudioPolicyService, and makes every
 * AudioRecord read alternating 20000 and -20000 samples. grant builds the projection result the
 * consent screen returns. mix pushes a mic buffer through the callback and reads the samples back
 * in place. Phone audio is not there at once, so mixOnRecord first sends silent buffers until they
 * come back nonzero.
 */
package com.galvetro.media

import android.app.Activity
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.media.IAudioService
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import com.android.audioserver.AudioPolicyService
import com.galvetro.Host
import com.galvetro.TestPromise
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.oney.WebRTCModule.WebRTCModule
import com.oney.WebRTCModule.WebRTCModuleOptions
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScreenAudioModuleTest {
  @Before
  fun setUp() {
    // The mixer is a single shared object, so every test begins with it stopped.
    ScreenAudioMixer.stop()
    // Every IAudioService call made through AudioManager is forwarded to AudioPolicyService.
    ReflectionHelpers.setStaticField(AudioManager::class.java, "sService",
        ReflectionHelpers.createDelegatingProxy(IAudioService::class.java, AudioPolicyService()))
    // Phone audio: samples alternating 20000 and -20000.
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
      // Fills the asked range with 16-bit little-endian samples, 20000 at even positions and
      // -20000 at odd ones, and reports the whole size as read.
      override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
        ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            .apply { while (hasRemaining()) put(if (position() % 2 == 0) 20000 else -20000) }
        return size
      }
    })
  }

  /**
   * Puts the static service field back to null after each test.
   */
  @After
  fun tearDown() = ReflectionHelpers.setStaticField(AudioManager::class.java, "sService", null)

  /** The projection grant as the system's consent screen hands it back. */
  private fun grant(): Intent {
    val binder = Binder()
    // The proxy answers each IMediaProjection call by return type: the binder for IBinder, true
    // for boolean, null otherwise.
    val projection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaProjection::class.java)) { _, m, _ ->
      when (m.returnType) { IBinder::class.java -> binder; Boolean::class.java -> true; else -> null }
    } as IMediaProjection
    // attachInterface makes queryLocalInterface on the binder return the proxy, so the projection
    // comes back from the binder without IPC.
    binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR)
    return Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder) })
  }

  /** A microphone buffer as WebRTC hands it to its buffer callback, and what comes back. */
  private fun mix(vararg mic: Short, channels: Int = 1, format: Int = AudioFormat.ENCODING_PCM_16BIT): ShortArray {
    // Two bytes per 16-bit sample, little-endian.
    val buffer = ByteBuffer.allocate(mic.size * 2).order(ByteOrder.LITTLE_ENDIAN)
    buffer.asShortBuffer().put(mic)
    val module = WebRTCModuleOptions.getInstance().audioDeviceModule as JavaAudioDeviceModule
    // The callback gets the format, channel count, 48000 Hz, the full byte count and timestamp 7,
    // and has to return the timestamp unchanged.
    assertEquals(7L, module.audioBufferCallback.onBuffer(buffer, format, channels, 48000, mic.size * 2, 7L))
    // The mix is written into the same buffer, so it is read back from there.
    return ShortArray(mic.size).also { buffer.asShortBuffer().get(it) }
  }

  /** Mixes until the record for this format is there; the first buffers pass with mic only. */
  private fun mixOnRecord(vararg mic: Short, channels: Int = 1): ShortArray {
    val deadline = System.currentTimeMillis() + 5000
    // Silent buffers come back nonzero only once phone audio is mixed in; this polls every 10 ms
    // and fails after 5 s.
    while (mix(0, 0, channels = channels).all { it == 0.toShort() }) {
      assertTrue(System.currentTimeMillis() < deadline)
      Thread.sleep(10)
    }
    return mix(*mic, channels = channels)
  }

  @Test
  fun startsOnTheScreenCapture() {
    val activity = Host.start().get()
    val module = Host.module<ScreenAudioModule>()
    // Before any screen capture there is no projection, so start rejects with code no_projection.
    assertEquals("no_projection", TestPromise().also { module.start(it) }.await().code)
    // getDisplayMedia opens the consent screen, which is answered below with grant.
    val capture = TestPromise().also { Host.module<WebRTCModule>().getDisplayMedia(it) }
    val asked = shadowOf(activity).nextStartedActivityForResult.intent
    shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, grant())
    capture.await()
    assertEquals(true, TestPromise().also { module.start(it) }.await().value)

    module.setMicOpen(false)
    // With the mic closed the mic samples are dropped and the phone samples are scaled by 0.9:
    // 20000 and -20000 come out as 18000 and -18000.
    assertArrayEquals(shortArrayOf(18000, -18000), mixOnRecord(1000, 1000))
    module.stop()
    // After stop the buffer passes through unchanged.
    assertArrayEquals(shortArrayOf(1000, 1000), mix(1000, 1000))

    module.setSustainedPerformance(true)
    // Sustained performance is checked through the window's keep-screen-on flag, which is set and
    // then cleared.
    val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
    assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags())
    module.setSustainedPerformance(false)
    assertEquals(0, flags())
  }

  @Test
  fun mixesPhoneAudioWithGainAndClipping() {
    ScreenAudioMixer.micOpen = false
    // Before the mixer starts, a float-format buffer passes through unchanged, while a 16-bit
    // buffer is zeroed because the mic is closed.
    assertArrayEquals(shortArrayOf(500), mix(500, format = AudioFormat.ENCODING_PCM_FLOAT))
    assertArrayEquals(shortArrayOf(0, 0), mix(500, -500))
    ScreenAudioMixer.micOpen = true

    val manager = Host.app.getSystemService(MediaProjectionManager::class.java)
    ScreenAudioMixer.start(manager.getMediaProjection(Activity.RESULT_OK, grant()))
    // Mic plus 0.9 times phone, clipped to 16 bits: 30000 + 18000 gives 32767, -30000 - 18000
    // gives -32768, 1000 + 18000 = 19000, 0 - 18000 = -18000.
    assertArrayEquals(shortArrayOf(32767, -32768, 19000, -18000), mixOnRecord(30000, -30000, 1000, 0))
    // Another format passes mic only until its own record exists.
    assertArrayEquals(shortArrayOf(1000, 1000), mix(1000, 1000, channels = 2))
    // Two channels mix the same way once their own record is there: 1000 + 18000 and -1000 -
    // 18000.
    assertArrayEquals(shortArrayOf(19000, -19000), mixOnRecord(1000, -1000, channels = 2))
  }

  @Test
  fun initializeReinstallsTheMixer() {
    Host.start()
    val options = WebRTCModuleOptions.getInstance()
    val mixers = options.audioDeviceModule
    // initialize leaves the module already installed in place.
    Host.module<ScreenAudioModule>().initialize()
    assertSame(mixers, options.audioDeviceModule)

    // LiveKit setup installs its own JavaAudioDeviceModule; initialize then releases it and
    // installs a new module whose buffer callback is the mixer.
    LiveKitReactNative.setup(Host.app, AudioType.CommunicationAudioType())
    val livekits = options.audioDeviceModule as JavaAudioDeviceModule
    Host.module<ScreenAudioModule>().initialize()
    assertTrue(livekits.isReleased)
    assertNotSame(mixers, options.audioDeviceModule)
    assertSame(ScreenAudioMixer, (options.audioDeviceModule as JavaAudioDeviceModule).audioBufferCallback)
  }
}
