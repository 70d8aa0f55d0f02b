/*
 * Stand-in for Samsung's com.samsung.android.media.SemVirtualAudioDevice (not in AOSP), which routes
 * a tablet's capture and playback through a virtual audio device. Here the virtual output device is
 * the microphone (an AudioRecord from the voice-communication source) and the virtual input device
 * is the voice-call stream (an AudioTrack), both in the requested format.
 */
package com.samsung.android.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

public class SemVirtualAudioDevice {
    private final Context mContext;
    private boolean mConnected;

    public SemVirtualAudioDevice(Context context) {
        mContext = context;
    }

    public AudioRecord connectVirtualAudioOutputDevice(AudioFormat format, int[] deviceIds, Object listener, boolean shared) {
        int minBufferSize = AudioRecord.getMinBufferSize(format.getSampleRate(), format.getChannelMask(), format.getEncoding());
        mConnected = true;
        return new AudioRecord(7, format.getSampleRate(), format.getChannelMask(), format.getEncoding(), Math.max(minBufferSize, 2048));
    }

    public AudioTrack connectVirtualAudioInputDevice(AudioFormat format, int[] deviceIds, Object listener) {
        int minBufferSize = AudioTrack.getMinBufferSize(format.getSampleRate(), format.getChannelMask(), format.getEncoding());
        mConnected = true;
        return new AudioTrack(0, format.getSampleRate(), format.getChannelMask(), format.getEncoding(), Math.max(minBufferSize, 2048), AudioTrack.MODE_STREAM);
    }

    public void disconnectVirtualAudioDevice() {
        mConnected = false;
    }
}
