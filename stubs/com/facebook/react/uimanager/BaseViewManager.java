// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View, C> extends ViewManager<T, C> {}
