/*
 * Forwards every audio focus change code, unchanged, to CallAudioModule.onLegacyFocusChange.
 */
package com.galvetro.media;

import android.media.AudioManager;

public final class CallAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focus) {
        CallAudioModule.onLegacyFocusChange(focus);
    }
}
