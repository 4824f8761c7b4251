// The app's own generated code (React Native codegen of the ThemePicker component spec): routes
// each prop to its setter.
package com.facebook.react.viewmanagers;

import android.view.View;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;

public class ThemePickerManagerDelegate<
        T extends View, U extends BaseViewManager<T, ?> & ThemePickerManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public ThemePickerManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "color":
        mViewManager.setColor(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
