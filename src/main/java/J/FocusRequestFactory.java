package J;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.galvetro.media.ForegroundPlatformHelper;

public final class FocusRequestFactory {

    /**
     * A full focus gain for the call that may also arrive later, through the listener.
     */
    public static AudioFocusRequest.Builder create() {
        // This returns a builder, not a request, so callers can still add the listener and
        // attributes.
        return ForegroundPlatformHelper.acceptDelayedFocusGain(
                ForegroundPlatformHelper.newAudioFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN));
    }
}
