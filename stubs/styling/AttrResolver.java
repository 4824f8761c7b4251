// Stand-in of Material's attribute resolver: a theme attribute's value. Callers pass the attr ids the
// library was built with (0x7f04...); Debian's aapt numbers app attrs 0x7f01..., so those ids are
// found here by their names.
package styling;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;

public final class AttrResolver {
  private static final SparseArray<String> NAMES = new SparseArray<>();

  static {
    NAMES.put(0x7f040166, "themeConfigEnabled");
    NAMES.put(0x7f040165, "themeConfigTopPadding");
    NAMES.put(0x7f040164, "themeConfigBottomPadding");
    NAMES.put(0x7f0400f8, "themeConfigElevation");
  }

  public static TypedValue resolve(Context context, int attr) {
    String name = NAMES.get(attr);
    if (name != null) attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
    TypedValue value = new TypedValue();
    return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
  }
}
