/*
 * Keeps a file in a directory listing only when StickerPackModule.isCustomFile returns true for
 * it.
 */
package com.galvetro.media;

import java.io.File;
import java.io.FileFilter;

public final class StickerFileFilter implements FileFilter {
    public StickerFileFilter() {
    }

    @Override
    public final boolean accept(File file) {
        return StickerPackModule.isCustomFile(file);
    }
}
