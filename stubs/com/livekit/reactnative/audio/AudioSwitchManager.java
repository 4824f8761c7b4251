// Stand-in of LiveKit's audio switch (a device library): keeps the chosen output device type and
// the last audio focus change.
package com.livekit.reactnative.audio;

public class AudioSwitchManager {
  /** The last focus change the switch's focus listener received. */
  public static volatile int lastFocusChange;
  private Class<?> selectedOutput;

  /** Body of the switch's audio focus listener. */
  public static void c(int focusChange) {
    lastFocusChange = focusChange;
  }

  /** Body of the task that selects an output device by its type. */
  public static void b(AudioSwitchManager manager, Class<?> deviceClass) {
    manager.selectedOutput = deviceClass;
  }

  public Class<?> getSelectedOutput() {
    return selectedOutput;
  }
}
