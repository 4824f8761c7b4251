package com.galvetro.media;

import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * mode 0 asks for a screen recording at the given size for a URL; mode 1 resizes a renderer.
 */
public final class ScreenRenderRunnable implements Runnable {
    public final int mode;
    public final int width;
    public final int height;
    public final Object target;

    /**
     * The constructor chosen sets mode, so target always matches the cast in run.
     */
    public ScreenRenderRunnable(int width, int height, String url) {
        this.mode = 0;
        this.width = width;
        this.height = height;
        this.target = url;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> ScreenAudioMixer.requestRecordStatic(width, height, (String)target);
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
