// Stand-in of Android's audio policy registration, which Robolectric lacks (its audio service
// answers null, so no app-audio capture can be built): like AudioService, it registers a policy
// when the media projection allows audio capture. A test puts it behind AudioManager's service
// with ReflectionHelpers.createDelegatingProxy(IAudioService.class, new AudioPolicyService()).
package com.android.audioserver;

import android.content.AttributionSource;
import android.media.audiopolicy.AudioPolicyConfig;
import android.media.audiopolicy.IAudioPolicyCallback;
import android.media.projection.IMediaProjection;
import android.os.RemoteException;

public class AudioPolicyService {
  private int registrations;

  public synchronized String registerAudioPolicy(AudioPolicyConfig config,
      IAudioPolicyCallback callback, boolean hasFocusListener, boolean isFocusPolicy,
      boolean isTestFocusPolicy, boolean isVolumeController, IMediaProjection projection,
      AttributionSource attributionSource) throws RemoteException {
    // Checks only the projection; AudioService also checks mixes and permissions.
    if (projection == null || !projection.canProjectAudio()) return null;
    return "policy" + ++registrations;
  }
}
