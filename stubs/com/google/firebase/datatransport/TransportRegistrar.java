// Stand-in of Firebase's datatransport registrar (Google's event transport): its factory component.
package com.google.firebase.datatransport;

import android.content.Context;
import components.ComponentContainer;

public class TransportRegistrar {
  /** A transport factory for events the app sends. */
  public record Factory(Context context) {}

  public static Object b(ComponentContainer container) {
    return new Factory((Context) container.get(Context.class));
  }
}
