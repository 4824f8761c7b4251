/*
 * Reads four theme attributes and the display density once, at construction, into final fields, so
 * later theme or display changes are not reflected.
 */
package app.theme;

import styling.AttrResolver;

import theming.AttrValues;

import android.content.Context;
import android.util.TypedValue;

/**
 * Theme configuration holder, read from theme attributes and display metrics.
 */
public final class ThemeConfig {

    /**
     * Evaluates to 5: 5.1 + 0.5 is 5.6, and the int cast truncates it.
     */
    public static final int ROUNDED_SCALE = (int) (5.1 + 0.5);

    public final boolean enabled;
    public final int topPadding;
    public final int bottomPadding;
    public final int elevation;
    public final float density;

    public ThemeConfig(Context context) {
        final TypedValue enabledVal = AttrResolver.resolve(context, 2130968934);
        // Only a resolved attribute of boolean type with non-zero data counts as enabled; a
        // missing or differently typed attribute gives false.
        this.enabled = enabledVal != null
            && enabledVal.type == TypedValue.TYPE_INT_BOOLEAN
            && enabledVal.data != 0;
        this.topPadding = AttrValues.resolveInt(2130968933, context, 0);
        this.bottomPadding = AttrValues.resolveInt(2130968932, context, 0);
        this.elevation = AttrValues.resolveInt(2130968824, context, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
