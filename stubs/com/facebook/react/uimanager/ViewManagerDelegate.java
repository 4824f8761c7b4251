// Stand-in of React Native (react-android cannot run on the JVM). Routes a prop from JavaScript to its setter.
package com.facebook.react.uimanager;

import android.view.View;

public interface ViewManagerDelegate<T extends View> {
  void setProperty(T view, String propName, Object value);
}
