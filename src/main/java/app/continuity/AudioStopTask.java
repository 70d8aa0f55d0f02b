/*
 * Runs one of two deferred actions against a GuestStreamingManager, chosen by the integer type
 * given at construction. Type 0 stops audio playback. If a decoder is present, it first releases
 * the platform audio route, which differs between tablets and other devices. It then marks the
 * shared AudioCodecManager playback as stopped and interrupts its play thread. Finally it drops
 * the decoder reference, so running the task again does nothing. Every other type passes the
 * manager's most recent frame buffer to the camera proxy feature helper as metadata.
 */
package app.continuity;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.audio.AudioCodecManager;
import app.audio.AudioCodecs;
import app.solreren.HwLog;
import app.solreren.SystemUtils;

public final class AudioStopTask implements Runnable {
    public final GuestStreamingManager streamingManager;
    public final int type;

    public AudioStopTask(GuestStreamingManager guestStreamingManager, int type) {
        this.type = type;
        this.streamingManager = guestStreamingManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                GuestStreamingManager guestStreamingManager = this.streamingManager;
                // With no decoder there is nothing to stop, so the task returns without touching
                // audio focus or the codec manager.
                if (guestStreamingManager.audioDecoder != null) {
                    if (SystemUtils.isTablet()) {
                        // The uid is reset before the parameter string is built, so that string
                        // carries appuid=0.
                        guestStreamingManager.clientUid = 0;
                        guestStreamingManager.audioManager.unregisterAudioRecordingCallback(guestStreamingManager.recordingCallback);
                        if (!SystemUtils.isSamsungExperienceAtLeast7(guestStreamingManager.context)) {
                            guestStreamingManager.audioManager.setParameters("l_continuity;appuid=" + guestStreamingManager.clientUid
                                    + ";appdir=3;controller=com.samsung.android.hwresourceshare");
                        }
                    } else {
                        // On non-tablets, the codec manager is disabled and audio focus is
                        // released before playback is flagged as stopped; the focus request is
                        // abandoned only when both the manager and the request exist.
                        AudioCodecs.manager.setEnabled(false);
                        AudioManager audioManager2 = guestStreamingManager.audioManager;
                        if (audioManager2 != null) {
                            AudioFocusRequest audioFocusRequest = guestStreamingManager.audioFocusRequest;
                            if (audioFocusRequest != null) {
                                audioManager2.abandonAudioFocusRequest(audioFocusRequest);
                            }
                        }
                    }
                    AudioCodecManager audioCodecManager = AudioCodecs.manager;
                    audioCodecManager.getClass();
                    HwLog.debug("[HWRS_CS]AudioCodecManager", "stopDecodeAudio");
                    // The stop flag is set and the thread interrupted while holding playLock, so
                    // any other code that holds the same lock sees both changes together.
                    synchronized (audioCodecManager.playLock) {
                        audioCodecManager.playbackStopped = true;
                        Thread thread = audioCodecManager.playThread;
                        if (thread != null) {
                            thread.interrupt();
                        }
                    }
                    // Clearing the decoder makes the null check above short-circuit any later
                    // type-0 run.
                    guestStreamingManager.audioDecoder = null;
                    return;
                }
                return;
            default:
                // This branch handles every type other than 0.
                GuestStreamingManager guestStreamingManager2 = this.streamingManager;
                byte[] frameBuffer = guestStreamingManager2.lastFrame;
                guestStreamingManager2.cameraProxyManager.featureHelper.onMetadata(frameBuffer);
                return;
        }
    }
}
