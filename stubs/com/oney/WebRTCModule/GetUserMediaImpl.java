// Stand-in of react-native-webrtc (its media engine is a device): asks the user for a screen
// capture and keeps each started track with its capture controller.
package com.oney.WebRTCModule;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class GetUserMediaImpl {
  private static final int PERMISSION_REQUEST_CODE = 4242;
  private final ReactApplicationContext reactContext;
  private final Map<String, TrackPrivate> tracks = new HashMap<>();

  GetUserMediaImpl(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  void getDisplayMedia(Promise promise) {
    Activity activity = reactContext.getCurrentActivity();
    reactContext.addActivityEventListener(new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        reactContext.removeActivityEventListener(this);
        if (resultCode != Activity.RESULT_OK) {
          promise.reject("DOMException", "NotAllowedError");
          return;
        }
        ScreenCaptureController controller = new ScreenCaptureController(activity, data);
        controller.startCapture();
        String id = UUID.randomUUID().toString();
        tracks.put(id, new TrackPrivate(controller));
        // Resolves with only a random track id, where react-native-webrtc resolves with a map that
        // describes the new stream and its track.
        promise.resolve(id);
      }
    });
    MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
    activity.startActivityForResult(manager.createScreenCaptureIntent(), PERMISSION_REQUEST_CODE);
  }

  private static class TrackPrivate {
    private final AbstractVideoCaptureController videoCaptureController;

    TrackPrivate(AbstractVideoCaptureController videoCaptureController) {
      this.videoCaptureController = videoCaptureController;
    }
  }
}
