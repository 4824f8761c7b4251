// Stand-in of WebRTC's screen capturer (a device): on start it turns the user's projection grant
// into the MediaProjection it captures through, as the real one does.
package livekit.org.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

public class ScreenCapturerAndroid {
  private final Intent mediaProjectionPermissionResultData;
  private MediaProjection mediaProjection;

  public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData) {
    this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
  }

  public void startCapture(Context context) {
    mediaProjection = context.getSystemService(MediaProjectionManager.class)
        .getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData);
  }

  public MediaProjection getMediaProjection() {
    return mediaProjection;
  }
}
