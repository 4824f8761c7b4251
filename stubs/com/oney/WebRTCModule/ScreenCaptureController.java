// Stand-in of react-native-webrtc (its media engine is a device): captures the screen the user
// granted.
package com.oney.WebRTCModule;

import android.content.Context;
import android.content.Intent;
import livekit.org.webrtc.ScreenCapturerAndroid;

public class ScreenCaptureController extends AbstractVideoCaptureController {
  private final Context context;
  private final Intent mediaProjectionPermissionResultData;

  public ScreenCaptureController(Context context, Intent mediaProjectionPermissionResultData) {
    this.context = context;
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
  }

  @Override
  protected ScreenCapturerAndroid createVideoCapturer() {
    ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(mediaProjectionPermissionResultData);
    capturer.startCapture(context);
    return capturer;
  }
}
