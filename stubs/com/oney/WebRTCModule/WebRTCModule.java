// Stand-in of react-native-webrtc (its media engine is a device): the native module JS calls.
package com.oney.WebRTCModule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WebRTCModule extends ReactContextBaseJavaModule {
  private final GetUserMediaImpl getUserMediaImpl;

  public WebRTCModule(ReactApplicationContext reactContext) {
    super(reactContext);
    getUserMediaImpl = new GetUserMediaImpl(reactContext);
  }

  @Override
  public String getName() {
    return "WebRTCModule";
  }

  /**
   * Only getDisplayMedia is exposed here, where react-native-webrtc's module also exposes
   * getUserMedia and the peer connection methods.
   */
  @ReactMethod
  public void getDisplayMedia(Promise promise) {
    getUserMediaImpl.getDisplayMedia(promise);
  }
}
