// Stand-in of react-native-screens' search view: its close goes to the listener set on it.
package com.swmansion.rnscreens;

import androidx.appcompat.widget.SearchView;

public class CustomSearchView {
  public SearchView.l_2 onCloseListener;

  public static boolean e(CustomSearchView view) {
    return view.onCloseListener != null && view.onCloseListener.f();
  }
}
