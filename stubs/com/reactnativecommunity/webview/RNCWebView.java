// Stand-in of react-native-webview's web view: messages from the page go to JavaScript.
package com.reactnativecommunity.webview;

import android.webkit.WebView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RNCWebView extends WebView {
  public RNCWebView(ReactContext context) {
    super(context);
  }

  public static class RNCWebViewBridge {
    final RNCWebView webView;

    public RNCWebViewBridge(RNCWebView webView) {
      this.webView = webView;
    }

    public static void a(RNCWebViewBridge bridge, String message) {
      WritableMap event = Arguments.createMap();
      event.putString("data", message);
      ((ReactContext) bridge.webView.getContext()).getJSModule(RCTEventEmitter.class)
          .receiveEvent(bridge.webView.getId(), "topMessage", event);
    }
  }
}
