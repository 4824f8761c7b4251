// Stand-in of react-native-webview's chrome client: the web permissions the user granted.
package com.reactnativecommunity.webview;

import android.content.pm.PackageManager;
import android.webkit.WebChromeClient;
import java.util.ArrayList;
import java.util.List;

public class RNCWebChromeClient extends WebChromeClient {
  public final List<String> granted = new ArrayList<>();

  public static boolean a(RNCWebChromeClient client, int requestCode, String[] permissions, int[] grantResults) {
    for (int i = 0; i < permissions.length; i++) {
      if (grantResults[i] == PackageManager.PERMISSION_GRANTED) client.granted.add(permissions[i]);
    }
    return true;
  }
}
