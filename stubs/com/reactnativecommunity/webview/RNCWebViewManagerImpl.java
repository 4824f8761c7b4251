// Stand-in of react-native-webview's manager: its default web view config.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

public class RNCWebViewManagerImpl {
  /** The default config leaves the web view as it is. */
  public static void b(WebView webView) {}
}
