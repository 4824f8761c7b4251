// Stand-in of React Native (react-android cannot run on the JVM): the dev loading message, as a toast.
package com.facebook.react.modules.devloading;

import android.content.Context;
import android.widget.Toast;

public class DevLoadingModule {
  private final Context context;

  public DevLoadingModule(Context context) {
    this.context = context;
  }

  public static void a(DevLoadingModule module, String message) {
    Toast.makeText(module.context, message, Toast.LENGTH_SHORT).show();
  }
}
