// The app's own generated code (React Native codegen of the ThemePicker component spec).
package com.facebook.react.viewmanagers;

import android.view.View;

public interface ThemePickerManagerInterface<T extends View> {
  void setColor(T view, String value);
}
