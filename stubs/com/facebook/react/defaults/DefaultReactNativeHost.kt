// Stand-in of React Native (react-android cannot run on the JVM): the host with the
// new-architecture flags.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {
  protected open val isNewArchEnabled: Boolean
    get() = false

  protected open val isHermesEnabled: Boolean?
    get() = true

  /**
   * Body of the new architecture's UIManager provider: a Fabric UI manager (a renderer). An object
   * with invoke, not a companion, so that `this` in subclasses' constructor calls stays theirs.
   */
  object b {
    operator fun invoke(host: DefaultReactNativeHost?, context: ReactApplicationContext): UIManager =
        object : UIManager {}
  }
}
