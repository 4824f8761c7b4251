// Stand-in of React Native (react-android cannot run on the JVM): one ReactHost per native host.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost

object DefaultReactHost {
  @JvmStatic
  fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
      ReactHost.of(context, reactNativeHost)
}
