// Stand-in of React Native (react-android cannot run on the JVM). A plain Java list in place of the
// native array.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
  @Override
  public void pushMap(WritableMap map) {
    add(map);
  }
}
