/*
 * Overrides one method of Robolectric's AudioManager shadow, so that any parameter string is
 * accepted unparsed and kept for tests to read.
 */
package com.samsung.android.hwresourceshare;

import android.media.AudioManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Stands in for the Samsung audio HAL's side of AudioManager.setParameters: the tablet routes a camera client's
 * audio with "l_continuity;appuid=N;appdir=3;controller=..." (a bare key among key=value pairs), which the HAL
 * takes and Robolectric's AudioManager shadow rejects. Robolectric's shadow otherwise stays as it is; the last
 * parameters set are kept in {@link #last}.
 */
@Implements(AudioManager.class)
public class AudioParametersStandIn extends ShadowAudioManager {
  /**
   * Volatile since the app may set it off the test thread; it is null until the first call, and
   * each call replaces the value.
   */
  public static volatile String last;

  @Implementation
  @Override
  protected void setParameters(String keyValuePairs) {
    last = keyValuePairs;
  }
}
