// Stand-in of react-native-webrtc (its media engine is a device): a track's capture controller.
package com.oney.WebRTCModule;

import livekit.org.webrtc.ScreenCapturerAndroid;

public abstract class AbstractVideoCaptureController {
  private ScreenCapturerAndroid videoCapturer;

  protected abstract ScreenCapturerAndroid createVideoCapturer();

  public void startCapture() {
    videoCapturer = createVideoCapturer();
  }
}
