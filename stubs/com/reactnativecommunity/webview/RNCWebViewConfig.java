// Stand-in of react-native-webview's web view config.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

public interface RNCWebViewConfig {
  void configWebView(WebView webView);
}
