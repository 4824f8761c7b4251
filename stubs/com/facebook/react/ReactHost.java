// Stand-in of React Native (react-android cannot run on the JVM). It does the host's part: on the
// first activity start it builds the ReactApplicationContext and creates the native modules and
// view managers of every package, then keeps the current activity and forwards activity results.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.ArrayList;
import java.util.List;

public class ReactHost {
  private final Context mContext;
  private final ReactNativeHost mReactNativeHost;
  private ReactApplicationContext mReactContext;
  private final List<ViewManager<?, ?>> mViewManagers = new ArrayList<>();

  public ReactHost(Context context, ReactNativeHost reactNativeHost) {
    mContext = context.getApplicationContext();
    mReactNativeHost = reactNativeHost;
  }

  /** The host of this native host, made on first use. */
  public static synchronized ReactHost of(Context context, ReactNativeHost reactNativeHost) {
    if (reactNativeHost.mReactHost == null) {
      reactNativeHost.mReactHost = new ReactHost(context, reactNativeHost);
    }
    return reactNativeHost.mReactHost;
  }

  public ReactContext getCurrentReactContext() {
    return mReactContext;
  }

  public List<ViewManager<?, ?>> getViewManagers() {
    return mViewManagers;
  }

  private void ensureContext() {
    if (mReactContext != null) return;
    ReactApplicationContext context = new ReactApplicationContext(mContext);
    for (ReactPackage reactPackage : mReactNativeHost.getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        context.registerNativeModule(module);
      }
      mViewManagers.addAll(reactPackage.createViewManagers(context));
    }
    mReactContext = context;
    // Initializes every module at once; React Native creates most modules lazily on first use.
    for (NativeModule module : context.getNativeModules()) module.initialize();
  }

  public void onHostResume(Activity activity) {
    ensureContext();
    mReactContext.onHostResume(activity);
  }

  public void onHostPause(Activity activity) {
    if (mReactContext != null) mReactContext.onHostPause(activity);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mReactContext != null) mReactContext.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    if (mReactContext != null) mReactContext.onNewIntent(intent);
  }
}
