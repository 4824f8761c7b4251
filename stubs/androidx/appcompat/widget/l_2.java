// Stand-in of androidx.appcompat's edit text (l_2; appcompat's resources don't compile here).
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.EditText;

public class l_2 extends EditText {
  public l_2(Context context) {
    super(context);
  }
}
