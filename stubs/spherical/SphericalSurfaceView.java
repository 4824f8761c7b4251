// Stand-in of media3's spherical surface view (a renderer): its surface and the listeners told of it.
package spherical;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SphericalSurfaceView {
  public interface Listener {
    void onSurfaceChanged(Surface surface);
  }

  public SurfaceTexture surfaceTexture;
  public Surface surface;
  public final List<Listener> listeners = new CopyOnWriteArrayList<>();
}
