// Stand-in of react-native-webrtc (its media engine is a device): options set before it starts.
package com.oney.WebRTCModule;

import livekit.org.webrtc.audio.AudioDeviceModule;

public class WebRTCModuleOptions {
  private static final WebRTCModuleOptions sInstance = new WebRTCModuleOptions();

  public AudioDeviceModule audioDeviceModule;
  public boolean enableMediaProjectionService;

  public static WebRTCModuleOptions getInstance() {
    return sInstance;
  }
}
