// Stand-in of WebRTC's audio device (a device): what the app holds of it.
package livekit.org.webrtc.audio;

public interface AudioDeviceModule {
  void release();
}
