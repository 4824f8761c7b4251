// Stand-in of androidx.appcompat's image view (its resources can't be compiled here): a plain
// ImageView.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
  public AppCompatImageView(Context context) {
    super(context);
  }
}
