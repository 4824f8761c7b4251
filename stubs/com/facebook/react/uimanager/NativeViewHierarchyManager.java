// Stand-in of React Native (react-android cannot run on the JVM): native views by tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {
  public final SparseArray<View> views = new SparseArray<>();

  public View resolveView(int tag) {
    View view = views.get(tag);
    // React Native throws IllegalViewOperationException here instead.
    if (view == null) throw new IllegalStateException("No view for tag " + tag);
    return view;
  }
}
