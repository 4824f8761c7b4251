// Stand-in of React Native Firebase's event emitter: events queue until JavaScript is ready and a
// context is attached, then go to JavaScript.
package io.invertase.firebase.common;

import com.facebook.react.bridge.ReactContext;
import io.invertase.firebase.interfaces.NativeEvent;
import java.util.ArrayList;
import java.util.List;

public class ReactNativeFirebaseEventEmitter {
  private final List<NativeEvent> queued = new ArrayList<>();
  private ReactContext reactContext;
  private boolean jsReady;

  /** JavaScript is ready (or not). */
  public static void a(ReactNativeFirebaseEventEmitter emitter, Boolean ready) {
    emitter.jsReady = ready;
    emitter.sendQueued();
  }

  public static void c(ReactNativeFirebaseEventEmitter emitter, ReactContext context) {
    emitter.reactContext = context;
    emitter.sendQueued();
  }

  public static void d(ReactNativeFirebaseEventEmitter emitter, NativeEvent event) {
    emitter.queued.add(event);
    emitter.sendQueued();
  }

  private void sendQueued() {
    if (!jsReady || reactContext == null) return;
    for (NativeEvent event : queued) {
      reactContext.emitDeviceEvent("rnfb_" + event.getEventName(), event.getEventBody());
    }
    queued.clear();
  }
}
