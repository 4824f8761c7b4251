// Stand-in of react-native-screens' search bar: its close is sent to JavaScript.
package com.swmansion.rnscreens;

import com.facebook.react.bridge.ReactContext;

public class SearchBarView {
  private final ReactContext context;

  public SearchBarView(ReactContext context) {
    this.context = context;
  }

  public static boolean c(SearchBarView view) {
    view.context.emitDeviceEvent("topSearchBarClose", null);
    return false;
  }
}
