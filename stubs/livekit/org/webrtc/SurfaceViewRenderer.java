// Stand-in of WebRTC's video renderer view (a device): a plain SurfaceView; `a` is the body of its
// resize task, which sizes the surface to the frame.
package livekit.org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public static void a(SurfaceViewRenderer renderer, int width, int height) {
    renderer.getHolder().setFixedSize(width, height);
    renderer.requestLayout();
  }
}
