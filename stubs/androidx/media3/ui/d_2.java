// Stand-in of media3's UI (d_2; a renderer): the artwork shown for the media.
package androidx.media3.ui;

import android.graphics.Bitmap;

public class d_2 {
  public Bitmap artwork;

  public static void a(d_2 view, Bitmap bitmap) {
    view.artwork = bitmap;
  }
}
