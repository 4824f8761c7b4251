// Stand-in of React Native's generated autolinking list: the linked libraries whose modules the
// app looks up.
package com.facebook.react;

import com.oney.WebRTCModule.WebRTCModulePackage;
import java.util.ArrayList;
import java.util.Arrays;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    // React Native's generated list puts a MainReactPackage first; this one lacks it.
    return new ArrayList<>(Arrays.<ReactPackage>asList(new WebRTCModulePackage()));
  }
}
