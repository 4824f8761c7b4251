// Stand-in of React Native (react-android cannot run on the JVM): a surface's views by tag.
package com.facebook.react.fabric.mounting;

import android.util.SparseArray;
import android.view.View;

public class SurfaceMountingManager {
  public final int surfaceId;
  public final SparseArray<View> views = new SparseArray<>();

  public SurfaceMountingManager(int surfaceId) {
    this.surfaceId = surfaceId;
  }

  /** Adds the surface's root view. */
  public static void b(SurfaceMountingManager manager, View rootView) {
    rootView.setId(manager.surfaceId);
    manager.views.put(manager.surfaceId, rootView);
  }
}
