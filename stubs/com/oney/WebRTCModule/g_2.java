// Stand-in of react-native-webrtc's outlined API-level check (a device library): nothing to check
// on the JVM.
package com.oney.WebRTCModule;

public final class g_2 {
  private g_2() {}

  public static void a() {}
}
