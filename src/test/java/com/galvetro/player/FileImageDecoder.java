package com.galvetro.player;

import android.graphics.ImageDecoder;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's image decoder (there is no native graphics runtime for arm64) lacks Android 15's
 * file entry point, so decoding a file fails; this one reads the file and decodes its bytes.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoder extends ShadowImageDecoder {
  @Implementation
  protected static ImageDecoder nCreate(
      FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
      throws IOException {
    byte[] bytes = new FileInputStream(fd).readAllBytes();
    // Decodes the whole file, offset 0 to its length, through the byte-array entry point the
    // shadow supports.
    return nCreate(bytes, 0, bytes.length, preferAnimation, source);
  }
}
