// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, Object> {}
