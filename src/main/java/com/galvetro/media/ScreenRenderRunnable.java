package com.galvetro.media;

import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * mode 0 creates the screen audio mixer's AudioRecord for a format (width and height carry its
 * channel count and sample rate, target its key); mode 1 resizes a renderer.
 */
public final class ScreenRenderRunnable implements Runnable {
    public final int mode;
    public final int width;
    public final int height;
    public final Object target;

    /**
     * The constructor chosen sets mode, so target always matches the cast in run.
     */
    public ScreenRenderRunnable(int channels, int sampleRate, String key) {
        this.mode = 0;
        this.width = channels;
        this.height = sampleRate;
        this.target = key;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ScreenAudioMixer.createRecord(width, height, (String)target);
            default -> SurfaceViewRenderer.a((SurfaceViewRenderer) target, width, height);
        }
    }

    public ScreenRenderRunnable(SurfaceViewRenderer renderer, int width, int height) {
        this.mode = 1;
        this.target = renderer;
        this.width = width;
        this.height = height;
    }
}
