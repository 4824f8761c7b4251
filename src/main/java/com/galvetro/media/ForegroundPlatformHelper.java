/*
 * Wraps single Android platform calls in static methods, covering notification channels, audio
 * focus, audio tracks, vibration, foreground services and picture-in-picture. The builder helpers
 * return the builder they were given or created, so callers can chain them.
 */
package com.galvetro.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioTrack;
import android.os.VibrationEffect;

import com.galvetro.MainActivity;

public final class ForegroundPlatformHelper {

    public static NotificationChannel createBipChannel() {
        // High importance lets posts on this channel play sound and appear as heads-up alerts.
        return new NotificationChannel("galvetro_bip_v2", "Bip do squad", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noOp() {
    }

    /**
     * The started service must call startForeground shortly afterwards, or the system stops it and
     * raises an error.
     */
    public static void startKeepAliveService(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    public static void setChatChannelDescription(NotificationChannel ch) {
        ch.setDescription("Avisos de chat sem pop-up flutuante");
    }

    public static void setGeneralChannelDescription(NotificationChannel ch) {
        ch.setDescription("Avisos gerais do GalveTro");
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioFocusRequest.Builder acceptDelayedFocusGain(AudioFocusRequest.Builder b) {
        // A builder with this flag needs a focus-change listener set before build(); otherwise
        // build throws IllegalStateException.
        return b.setAcceptsDelayedFocusGain(true);
    }

    public static AudioTrack.Builder setLowLatencyMode(AudioTrack.Builder b) {
        return b.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    public static void preparePictureInPicture() {}

    public static VibrationEffect oneShotVibration(long ms) {
        // The default amplitude leaves the strength to the device.
        return VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void enableChannelVibration(NotificationChannel ch) {
        ch.enableVibration(true);
    }

    /**
     * Throws IllegalStateException if the activity does not support picture-in-picture.
     */
    public static void enterPictureInPicture(MainActivity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }
}
