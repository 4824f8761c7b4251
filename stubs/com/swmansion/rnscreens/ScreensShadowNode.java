// Stand-in of react-native-screens' shadow node: its screen container lays out again.
package com.swmansion.rnscreens;

import com.facebook.react.uimanager.NativeViewHierarchyManager;

public class ScreensShadowNode {
  public final int reactTag;

  public ScreensShadowNode(int reactTag) {
    this.reactTag = reactTag;
  }

  public static void a(ScreensShadowNode node, NativeViewHierarchyManager manager) {
    manager.resolveView(node.reactTag).requestLayout();
  }
}
