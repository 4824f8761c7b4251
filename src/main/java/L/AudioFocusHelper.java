package L;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusHelper {

    public static int requestFocus(AudioManager am, AudioFocusRequest req) {
        // The result is AUDIOFOCUS_REQUEST_GRANTED, FAILED, or DELAYED when the request accepts a
        // delayed gain.
        return am.requestAudioFocus(req);
    }
}
