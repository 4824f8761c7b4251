package com.galvetro

import android.content.Intent
import android.view.View
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Plays the host for tests: starts the app as Android would and reaches what it registered. */
object Host {
  val app: MainApplication
    get() = RuntimeEnvironment.getApplication() as MainApplication

  fun start(intent: Intent? = null): ActivityController<MainActivity> =
      Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  /**
   * Non-null only after start() has run. Reading it earlier throws from the !!.
   */
  val context: ReactContext
    get() = app.reactHost.currentReactContext!!

  /**
   * Reified, so callers write Host.module<ShareIntentModule>(). It throws if no such module was
   * registered.
   */
  inline fun <reified T : NativeModule> module(): T = context.getNativeModule(T::class.java)!!

  /** Starts the app, then has the view manager registered under a JS name make a view. */
  @Suppress("UNCHECKED_CAST")
  fun <M : ViewManager<V, *>, V : View> view(name: String): Pair<M, V> {
    val activity = start().get()
    // first throws when no manager has that name. The unchecked cast lets a wrong M fail only
    // where the result is used.
    val manager = app.reactHost.viewManagers.first { it.name == name } as M
    return manager to manager.createView(ThemedReactContext(context as ReactApplicationContext, activity))
  }

  /** Records what native code sends to JavaScript, as (event name, data). */
  fun events(): MutableList<Pair<String, Any?>> {
    // Synchronized so that events added from another thread and the test's reads do not race.
    val events = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())
    context.addJavaScriptListener { name, data -> events.add(name to data) }
    return events
  }
}

/** A promise as JavaScript holds it: settled once, awaited by the test. */
class TestPromise : Promise {
  @Volatile var value: Any? = null
  @Volatile var code: String? = null
  @Volatile var message: String? = null
  /**
   * Count 1: the first settle releases await. A second settle overwrites the fields but cannot
   * re-arm the latch.
   */
  private val latch = CountDownLatch(1)

  val settled: Boolean
    get() = latch.count == 0L

  override fun resolve(value: Any?) {
    // Written before countDown, so a thread released by await sees the value.
    this.value = value
    latch.countDown()
  }

  override fun reject(code: String, message: String?) {
    this.code = code
    this.message = message
    latch.countDown()
  }

  /**
   * The throwable is dropped; only the code and message are recorded.
   */
  override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message)

  fun await(): TestPromise {
    // Fails after 10 seconds with "promise not settled" instead of hanging the test.
    check(latch.await(10, TimeUnit.SECONDS)) { "promise not settled" }
    return this
  }
}
