// Stand-in of React Native (react-android cannot run on the JVM): starts the host for an activity
// and shows the root view that the JavaScript app would draw into.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final ReactActivity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public ReactHost getReactHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactHost();
  }

  protected void onCreate(Bundle savedInstanceState) {
    // Resumes the host on create too; React Native resumes it only in onResume.
    getReactHost().onHostResume(mActivity);
    mActivity.setContentView(new FrameLayout(mActivity));
  }

  protected void onResume() {
    getReactHost().onHostResume(mActivity);
  }

  protected void onPause() {
    getReactHost().onHostPause(mActivity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactHost().onActivityResult(mActivity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    getReactHost().onNewIntent(intent);
  }
}
