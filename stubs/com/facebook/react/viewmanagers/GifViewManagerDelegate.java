// The app's own generated code (React Native codegen of the GifView component spec): routes each
// prop to its setter.
package com.facebook.react.viewmanagers;

import android.view.View;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class GifViewManagerDelegate<
        T extends View, U extends BaseViewManager<T, ?> & GifViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public GifViewManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "src":
        mViewManager.setSrc(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
