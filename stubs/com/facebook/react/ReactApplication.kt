// Stand-in of React Native (react-android cannot run on the JVM): the application contract.
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
  val reactHost: ReactHost?
}
