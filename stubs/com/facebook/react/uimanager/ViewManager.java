// Stand-in of React Native (react-android cannot run on the JVM). Creates views and applies the props that
// JavaScript sets on them.
package com.facebook.react.uimanager;

import android.view.View;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  protected ViewManagerDelegate<T> getDelegate() {
    return null;
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  public void updateProperties(T view, Map<String, Object> props) {
    ViewManagerDelegate<T> delegate = getDelegate();
    for (Map.Entry<String, Object> prop : props.entrySet()) {
      // Without a delegate, React Native uses @ReactProp setters instead.
      delegate.setProperty(view, prop.getKey(), prop.getValue());
    }
  }
}
