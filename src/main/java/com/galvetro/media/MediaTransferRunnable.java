/*
 * Runs one of two MediaTransferModule cache jobs, using the module and promise captured at
 * construction.
 */
package com.galvetro.media;

import com.facebook.react.bridge.Promise;

public final class MediaTransferRunnable implements Runnable {
    public final int mode;
    public final MediaTransferModule module;
    public final Promise promise;

    public MediaTransferRunnable(MediaTransferModule module, Promise promise, int mode) {
        this.mode = mode;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public final void run() {
        // Only mode 0 clears the cache; every other mode value runs runCacheSize.
        switch (mode) {
            case 0 -> MediaTransferModule.runClearMediaCache(module, promise);
            default -> MediaTransferModule.runCacheSize(module, promise);
        }
    }
}
