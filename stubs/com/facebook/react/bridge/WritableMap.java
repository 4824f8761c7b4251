// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.bridge;

public interface WritableMap {
  void putString(String key, String value);

  void putInt(String key, int value);
}
