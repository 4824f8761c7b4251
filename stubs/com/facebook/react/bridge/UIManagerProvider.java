// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.bridge;

public interface UIManagerProvider {
  UIManager createUIManager(ReactApplicationContext context);
}
