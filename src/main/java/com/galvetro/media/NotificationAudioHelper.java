package com.galvetro.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;

public final class NotificationAudioHelper {

    public static NotificationChannel createDefaultChannel() {
        // High importance lets notifications pop up; the v2 suffix gives a new channel ID,
        // because settings of an existing channel cannot be changed by code.
        return new NotificationChannel("galvetro_default_v2", "Notifica\u00e7\u00f5es", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createKeepAliveChannel() {
        // Minimum importance keeps the ongoing foreground notification out of the way.
        return new NotificationChannel("galvetro_keepalive", "Conex\u00e3o em segundo plano", NotificationManager.IMPORTANCE_MIN);
    }

    public static NotificationChannel createQuietChannel() {
        // Default importance: sound but no pop-up.
        return new NotificationChannel("galvetro_quiet", "Notifica\u00e7\u00f5es discretas", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setKeepAliveDescription(NotificationChannel ch) {
        ch.setDescription("Mant\u00e9m o GalveTro recebendo Bips e mensagens com o app fechado.");
    }

    public static void setBipAlarmDescription(NotificationChannel ch) {
        ch.setDescription("Alarme quando algu\u00e9m do squad manda um Bip");
    }

    public static PictureInPictureParams.Builder newPictureInPictureBuilder() {
        return new PictureInPictureParams.Builder();
    }

    /**
     * Copies an existing request, so a builder can change it without rebuilding it from scratch.
     */
    public static AudioFocusRequest.Builder copyAudioFocusRequestBuilder(AudioFocusRequest req) {
        return new AudioFocusRequest.Builder(req);
    }

    /**
     * Pass the same request object that was used to gain focus, or focus is not released.
     */
    public static void abandonFocusRequest(AudioManager mgr, AudioFocusRequest req) {
        mgr.abandonAudioFocusRequest(req);
    }

    public static VibrationEffect oneShotVibration() {
        // A short 12 ms tick at amplitude 55 out of 255, meant as light haptic feedback.
        return VibrationEffect.createOneShot(12L, 55);
    }

    public static void setColorMode(Configuration cfg, int mode) {
        cfg.colorMode = mode;
    }
}
