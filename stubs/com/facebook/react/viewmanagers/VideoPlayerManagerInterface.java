// The app's own generated code (React Native codegen of the VideoPlayer component spec).
package com.facebook.react.viewmanagers;

import android.view.View;

public interface VideoPlayerManagerInterface<T extends View> {
  void setSrc(T view, String value);

  void setAutoplay(T view, boolean value);

  void setLoop(T view, boolean value);

  void setPaused(T view, boolean value);
}
