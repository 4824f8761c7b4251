// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
  @Override
  public void initialize() {}

  @Override
  public void invalidate() {}
}
