// Stand-in of React Native (react-android cannot run on the JVM). The context of the running app: its
// native modules, the current activity, activity event listeners, and the events that native
// code sends to JavaScript, handed to whoever plays JavaScript (the start example, a test).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps native modules by their concrete class, the last resumed activity as a weak reference, and
 * listener lists that get activity results, new intents and emitted events in the order they were
 * added.
 */
public class ReactContext extends ContextWrapper {
  /** Receives what native code sends to JavaScript. */
  public interface JavaScriptListener {
    void onEvent(String eventName, Object data);
  }

  private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
  private final List<JavaScriptListener> mJavaScriptListeners = new CopyOnWriteArrayList<>();
  private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

  public ReactContext(Context base) {
    super(base);
  }

  public void registerNativeModule(NativeModule module) {
    mNativeModules.put(module.getClass(), module);
  }

  public Collection<NativeModule> getNativeModules() {
    return mNativeModules.values();
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    return (T) mNativeModules.get(moduleInterface);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity.get();
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
  }

  public void onHostPause(Activity activity) {}

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.remove(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : mActivityEventListeners) listener.onNewIntent(intent);
  }

  public void addJavaScriptListener(JavaScriptListener listener) {
    mJavaScriptListeners.add(listener);
  }

  public void emitDeviceEvent(String eventName, Object data) {
    for (JavaScriptListener listener : mJavaScriptListeners) listener.onEvent(eventName, data);
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    // Any interface but RCTEventEmitter throws here, unlike React Native, which gives a proxy for
    // any JavaScript module.
    if (jsInterface != RCTEventEmitter.class) {
      throw new IllegalArgumentException("no JavaScript module " + jsInterface.getName());
    }
    RCTEventEmitter emitter = (targetTag, eventName, event) -> emitDeviceEvent(eventName, event);
    return (T) emitter;
  }
}
