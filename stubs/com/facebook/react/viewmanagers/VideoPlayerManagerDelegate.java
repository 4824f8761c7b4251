// The app's own generated code (React Native codegen of the VideoPlayer component spec): routes
// each prop to its setter; a null boolean prop is false.
package com.facebook.react.viewmanagers;

import android.view.View;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class VideoPlayerManagerDelegate<
        T extends View, U extends BaseViewManager<T, ?> & VideoPlayerManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public VideoPlayerManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "src":
        mViewManager.setSrc(view, value == null ? null : (String) value);
        break;
      case "autoplay":
        mViewManager.setAutoplay(view, value != null && (boolean) value);
        break;
      case "loop":
        mViewManager.setLoop(view, value != null && (boolean) value);
        break;
      case "paused":
        mViewManager.setPaused(view, value != null && (boolean) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
