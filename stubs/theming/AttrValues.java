// Stand-in of Material's attribute values: a theme attribute's int, or a default.
package theming;

import android.content.Context;
import android.util.TypedValue;
import styling.AttrResolver;

public final class AttrValues {
  public static int resolveInt(int attr, Context context, int defaultValue) {
    TypedValue value = AttrResolver.resolve(context, attr);
    return value == null ? defaultValue : value.data;
  }
}
