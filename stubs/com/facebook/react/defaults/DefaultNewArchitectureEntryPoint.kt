// Stand-in of React Native (react-android cannot run on the JVM): the new-architecture switches.
package com.facebook.react.defaults

import com.facebook.soloader.SoLoader

object DefaultNewArchitectureEntryPoint {
  @JvmStatic
  var fabricEnabled: Boolean = false
    private set

  @JvmStatic
  fun load() {
    check(SoLoader.isInitialized()) { "SoLoader.init must run before load" }
    fabricEnabled = true
  }
}
