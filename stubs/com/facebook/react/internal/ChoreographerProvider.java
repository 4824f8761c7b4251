// Stand-in of React Native (react-android cannot run on the JVM): gives the frame choreographer.
package com.facebook.react.internal;

import android.view.Choreographer;

public interface ChoreographerProvider {
  Choreographer getChoreographer();
}
