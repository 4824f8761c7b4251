// Stand-in of React Native (react-android cannot run on the JVM): the host that lists packages.
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  /** The one host instance this native host serves, made by DefaultReactHost. */
  ReactHost mReactHost;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public Application getApplication() {
    return mApplication;
  }

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();

  /** Body of the default UIManager provider: the old architecture gives no UIManager. */
  public static UIManager a(ReactApplicationContext context) {
    return null;
  }
}
