// The app's own generated code (React Native codegen of the GifView component spec).
package com.facebook.react.viewmanagers;

import android.view.View;

public interface GifViewManagerInterface<T extends View> {
  void setSrc(T view, String value);
}
