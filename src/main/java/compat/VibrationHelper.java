package compat;

import android.os.VibrationEffect;

public final class VibrationHelper {

    /**
     * Amplitude runs from 1 to 255.
     */
    public static VibrationEffect oneShotEffect(int amplitude, long ms) {
        // The platform takes the duration first, then the amplitude; an out-of-range amplitude
        // throws IllegalArgumentException.
        return VibrationEffect.createOneShot(ms, amplitude);
    }
}
