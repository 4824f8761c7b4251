// Stand-in of Firebase's installations registrar (Firebase's servers): its installations component.
package com.google.firebase.installations;

import android.content.Context;
import components.ComponentContainer;

public class FirebaseInstallationsRegistrar {
  /** The app's Firebase installation. */
  public record Installations(Context context) {}

  public static Object a(ComponentContainer container) {
    return new Installations((Context) container.get(Context.class));
  }
}
