/*
 * Forwards audio focus changes to one of two handlers, chosen once by the kind value given to the
 * constructor.
 */
package com.galvetro.media;

import android.media.AudioManager;

import com.livekit.reactnative.audio.AudioSwitchManager;

public final class AudioFocusDispatcher implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public AudioFocusDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onAudioFocusChange(int focus) {
        // Only kind 0 reaches CallAudioModule; any other kind goes to AudioSwitchManager.
        switch (kind) {
            case 0 -> CallAudioModule.onFocusChange(focus);
            default -> AudioSwitchManager.c(focus);
        }
    }
}
