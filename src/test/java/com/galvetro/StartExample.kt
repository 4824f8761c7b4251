package com.galvetro

import android.app.NotificationManager
import android.content.Intent
import com.facebook.react.common.assets.ReactFontManager
import com.galvetro.media.ShareIntentModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: plays the host as Android would. Robolectric creates MainApplication, then
 * MainActivity is launched with a share intent, and what the app set up is printed.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    // Robolectric has already run MainApplication's onCreate, so channels and fonts exist before
    // any activity starts.
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val nm = app.getSystemService(NotificationManager::class.java)
    for (ch in nm.notificationChannels) {
      println("channel ${ch.id} \"${ch.name}\" importance=${ch.importance} sound=${ch.sound} " +
          "vibration=${ch.vibrationPattern?.joinToString(",")}")
    }
    for (family in listOf("PlusJakartaSans", "SpaceGrotesk")) {
      println("font $family: ${ReactFontManager.getInstance().getTypeface(family)}")
    }
    val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "bora jogar às 21h?")
    // setup() drives create, start and resume, so the share intent is seen as the launch intent.
    Robolectric.buildActivity(MainActivity::class.java, share).setup()
    val context = app.reactHost.currentReactContext!!
    context.nativeModules.forEach { println("native module ${it.name}") }
    app.reactHost.viewManagers.forEach { println("view manager ${it.name}") }
    val pending = TestPromise()
    // Read without await, because getPending settles the promise before it returns.
    context.getNativeModule(ShareIntentModule::class.java)!!.getPending(pending)
    println("captured share: ${pending.value}")
  }
}
