// Stand-in of React Native (react-android cannot run on the JVM). Base of the generated delegates; props no
// delegate names are not the view's.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManagerDelegate<T extends View, U extends BaseViewManager<T, ?>>
    implements ViewManagerDelegate<T> {
  protected final U mViewManager;

  public BaseViewManagerDelegate(U viewManager) {
    mViewManager = viewManager;
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    throw new IllegalArgumentException("unknown prop " + propName);
  }
}
