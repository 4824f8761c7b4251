// Stand-in of React Native (react-android cannot run on the JVM): a UI manager.
package com.facebook.react.bridge;

public interface UIManager {}
