package J;

import android.media.Ringtone;

public final class RingtoneHelper {

    /**
     * The call ringtone rings until it is stopped (looping exists from API 28).
     */
    public static void configureRingtone(Ringtone r) {
        // Calling this below API 28 fails, because the method is missing there.
        r.setLooping(true);
    }
}
