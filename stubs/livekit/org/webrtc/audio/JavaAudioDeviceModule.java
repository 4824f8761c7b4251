// Stand-in of WebRTC's Java audio device (a device): keeps the settings and callbacks it is built
// with, and hands each recorded buffer to the buffer callback as the real one does.
package livekit.org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;
import java.nio.ByteBuffer;

/**
 * Holds only the builder's settings and callbacks; nothing is recorded, so no callback is ever
 * called, unlike WebRTC's module.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
  public interface SamplesReadyCallback {
    void onWebRtcAudioRecordSamplesReady(Object samples);
  }

  public interface AudioBufferCallback {
    long onBuffer(ByteBuffer buffer, int audioFormat, int channelCount, int sampleRate,
        int bytesRead, long captureTimeNs);
  }

  public final boolean useHardwareAcousticEchoCanceler;
  public final boolean useHardwareNoiseSuppressor;
  public final AudioAttributes audioAttributes;
  public final SamplesReadyCallback samplesReadyCallback;
  public final AudioBufferCallback audioBufferCallback;
  private boolean released;

  private JavaAudioDeviceModule(Builder builder) {
    useHardwareAcousticEchoCanceler = builder.aec;
    useHardwareNoiseSuppressor = builder.ns;
    audioAttributes = builder.audioAttributes;
    samplesReadyCallback = builder.samplesReadyCallback;
    audioBufferCallback = builder.audioBufferCallback;
  }

  /**
   * The context is ignored here; WebRTC's builder uses it.
   */
  public static Builder builder(Context context) {
    return new Builder();
  }

  public boolean isReleased() {
    return released;
  }

  @Override
  public void release() {
    // Only sets a flag, unlike WebRTC, which frees the native module.
    released = true;
  }

  public static class Builder {
    private boolean aec;
    private boolean ns;
    private AudioAttributes audioAttributes;
    private SamplesReadyCallback samplesReadyCallback;
    private AudioBufferCallback audioBufferCallback;

    public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
      aec = use;
      return this;
    }

    public Builder setUseHardwareNoiseSuppressor(boolean use) {
      ns = use;
      return this;
    }

    public Builder setAudioAttributes(AudioAttributes attributes) {
      audioAttributes = attributes;
      return this;
    }

    public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
      samplesReadyCallback = callback;
      return this;
    }

    public Builder setAudioBufferCallback(AudioBufferCallback callback) {
      audioBufferCallback = callback;
      return this;
    }

    public JavaAudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(this);
    }
  }
}
