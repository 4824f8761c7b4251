// Stand-in of React Native (react-android cannot run on the JVM). Maps and arrays are plain Java ones.
package com.facebook.react.bridge;

public class Arguments {
  public static WritableMap createMap() {
    // React Native returns a native-backed WritableNativeMap here.
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }
}
