// Stand-in of React Native (react-android cannot run on the JVM).
package com.facebook.react.uimanager;

public interface UIBlock {
  void execute(NativeViewHierarchyManager manager);
}
