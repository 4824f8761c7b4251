// Stand-in of React Native (react-android cannot run on the JVM): the choreographer, taken on the UI thread.
package com.facebook.react.modules.core;

import android.view.Choreographer;
import com.facebook.react.internal.ChoreographerProvider;

public class ReactChoreographer {
  public Choreographer choreographer;

  public static void c(ReactChoreographer reactChoreographer, ChoreographerProvider provider) {
    reactChoreographer.choreographer = provider.getChoreographer();
  }
}
