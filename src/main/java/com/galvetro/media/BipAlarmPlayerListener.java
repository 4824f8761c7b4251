/*
 * Passes each MediaPlayer that reports it has finished preparing on to BipAlarm.onPlayerPrepared.
 */
package com.galvetro.media;

import android.media.MediaPlayer;

public final class BipAlarmPlayerListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer player) {
        BipAlarm.onPlayerPrepared(player);
    }
}
