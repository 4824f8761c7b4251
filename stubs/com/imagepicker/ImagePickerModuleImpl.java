// Stand-in of react-native-image-picker: picked files go back to JavaScript.
package com.imagepicker;

import com.facebook.react.bridge.Promise;
import java.util.List;

public class ImagePickerModuleImpl {
  public Promise promise;

  public static void a(ImagePickerModuleImpl picker, List uris) {
    picker.promise.resolve(uris);
    picker.promise = null;
  }
}
