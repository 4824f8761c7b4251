// Stand-in of androidx.core's InputContentInfoCompat (input.InputContentInfo): over the framework's
// InputContentInfo.
package input;

import android.content.ClipDescription;
import android.net.Uri;

public final class InputContentInfo {
  public final Framework impl;

  public InputContentInfo(Framework impl) {
    this.impl = impl;
  }

  public static class Framework {
    private final android.view.inputmethod.InputContentInfo info;

    public Framework(android.view.inputmethod.InputContentInfo info) {
      this.info = info;
    }

    public Uri getContentUri() {
      return info.getContentUri();
    }

    public ClipDescription getDescription() {
      return info.getDescription();
    }

    public Uri getLinkUri() {
      return info.getLinkUri();
    }

    public Object getInputContentInfo() {
      return info;
    }

    /**
     * androidx's framework impl also has releasePermission, which this stub lacks.
     */
    public void requestPermission() {
      info.requestPermission();
    }
  }
}
