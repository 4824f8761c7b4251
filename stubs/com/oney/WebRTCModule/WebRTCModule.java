// Stand-in of react-native-webrtc (its media engine is a device): the native module JS calls.
package com.oney.WebRTCModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class WebRTCModule extends ReactContextBaseJavaModule {
  public WebRTCModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "WebRTCModule";
  }
}
