/*
 * Switches audio playback as recording configurations change: it is enabled if any configuration
 * belongs to the manager's clientUid and disabled otherwise.
 */
package app.continuity;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import app.audio.AudioCodecs;
import app.solreren.HwLog;

import java.util.Iterator;
import java.util.List;

public final class RecordingConfigListener extends AudioManager.AudioRecordingCallback {
    public final GuestStreamingManager manager;

    public RecordingConfigListener(GuestStreamingManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onRecordingConfigChanged(List list) {
        super.onRecordingConfigChanged(list);
        Iterator it = list.iterator();

        while(it.hasNext()) {
            AudioRecordingConfiguration audioRecordingConfiguration = (AudioRecordingConfiguration) it.next();
            int clientUid = this.manager.clientUid;
            // Stays -1 when the entry is null or the reflective call fails.
            int recordingUid = -1;
            try {
                if (audioRecordingConfiguration != null) {
                    // getClientUid is hidden API, so it is looked up by reflection
                    recordingUid = ((Integer) audioRecordingConfiguration.getClass().getDeclaredMethod("getClientUid", new Class[0]).invoke(audioRecordingConfiguration, new Object[0])).intValue();
                }
            } catch (Exception e) {
                HwLog.error("", "get client uid failed");
            }
            // The first match enables playback and ends the scan.
            if (clientUid == recordingUid) {
                HwLog.debug(GuestStreamingManager.TAG, "client " + this.manager.clientUid + " is recording");
                AudioCodecs.manager.setEnabled(true);
                return;
            }
        }
        // Reached when no entry matches, including an empty list.
        HwLog.debug(GuestStreamingManager.TAG, "client " + this.manager.clientUid + " isn't recording");
        AudioCodecs.manager.setEnabled(false);
    }
}
