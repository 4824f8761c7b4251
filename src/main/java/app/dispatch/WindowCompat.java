/*
 * Wraps single platform setter calls for window, insets and audio attributes in static methods,
 * each forwarding its arguments unchanged. The wrapped platform methods and the
 * WindowInsets.Builder constructor exist from API level 29, so calling these below that level
 * fails.
 */
package app.dispatch;

import android.graphics.Insets;
import android.media.AudioAttributes;
import android.view.Window;
import android.view.WindowInsets;

public final class WindowCompat {

    /**
     * The new builder starts from the values held by insets.
     */
    public static WindowInsets.Builder newInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void doNothing() {
        // Intentionally empty.
    }

    public static void setCapturePolicy(
            AudioAttributes.Builder builder, int policy) {
        builder.setAllowedCapturePolicy(policy);
    }

    public static void clearStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void applyStableInsets(
            WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void applyTappableInsets(
            WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
