/*
 * Runs one streaming-host action chosen by saveKind. Kinds 0, 1 and 2 each stop audio streaming,
 * kind 3 prepares a video output file, and any other kind prepares an audio output file. Preparing
 * creates a timestamped file in the app's external files directory, has the media scanner index it
 * with a ScanCompletedListener, and assigns it to the file field of the stream server's media
 * feeders.
 */
package app.continuity;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.solreren.HwLog;
import files.ContinuityFileManager;
import app.net.ContinuityLog;
import app.stream.MediaFeeder;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class MediaSaveTask implements Runnable {
    /**
     * 0, 1 and 2 stop audio, 3 saves video, any other value saves audio.
     */
    public final int saveKind;
    public final HostStreamingManager owner;

    public MediaSaveTask(HostStreamingManager manager, int kind) {
        this.saveKind = kind;
        this.owner = manager;
    }

    @Override
    public final void run() {
        HostStreamingManager hostStreamingManager = this.owner;
        switch (this.saveKind) {
            case 0:
                hostStreamingManager.stopAudioStreaming();
                return;
            case 1:
                hostStreamingManager.stopAudioStreaming();
                return;
            case 2:
                hostStreamingManager.stopAudioStreaming();
                return;
            case 3:
                Context context = hostStreamingManager.context;
                DateFormat simpleDateFormat = new SimpleDateFormat("", Locale.US);
                // The name is Saved_Video_ followed by the formatted current date, under
                // getExternalFilesDir(null).
                File file = new File(context.getExternalFilesDir(null), "Saved_Video_" + simpleDateFormat.format(new Date()) + "");
                // The storage state is only logged below.
                String externalStorageState = Environment.getExternalStorageState(file);
                try {
                    // A failed create is logged, not rethrown; the exists check decides whether to
                    // go on, so a file that already existed is still used.
                    file.createNewFile();
                } catch (IOException e) {
                    HwLog.error("[HWRS_CS]HostStreamingManager", "Failed to create file. " + e.getMessage());
                }
                if (file.exists()) {
                    // The scan result is only logged, by listener kind 0.
                    MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.toString()}, null, new ScanCompletedListener(0));
                    ContinuityFileManager continuityFileManager = hostStreamingManager.streamingHost;
                    // getClass() acts as a null check: a null streamingHost throws
                    // NullPointerException here.
                    continuityFileManager.getClass();
                    ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "saveVideoFile", "in. Path : " + file.getAbsolutePath());
                    StreamServer streamServer = continuityFileManager.server.streamer;
                    if (streamServer != null) {
                        // Every session in sessionsById gets the file; with no streamer the file
                        // is created and scanned but no feeder receives it.
                        Iterator it = streamServer.sessionsById.values().iterator();
                        while (it.hasNext()) {
                            ((MediaFeeder) it.next()).file = file;
                        }
                    }
                    HwLog.info("[HWRS_CS]HostStreamingManager", "Video will be saved at :" + file.getAbsolutePath() + " state: " + externalStorageState);
                } else {
                    HwLog.error("[HWRS_CS]HostStreamingManager", "File does not exist: " + file);
                }
                return;
            // Any kind other than 0 to 3 lands here.
            default:
                Context context2 = hostStreamingManager.context;
                DateFormat simpleDateFormat2 = new SimpleDateFormat("", Locale.US);
                File file2 = new File(context2.getExternalFilesDir(null), "Saved_Audio_" + simpleDateFormat2.format(new Date()) + "");
                String externalStorageState2 = Environment.getExternalStorageState(file2);
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                    HwLog.error("[HWRS_CS]HostStreamingManager", "Failed to create file. " + e.getMessage());
                }
                if (file2.exists()) {
                    MediaScannerConnection.scanFile(context2.getApplicationContext(), new String[]{file2.toString()}, null, new ScanCompletedListener(1));
                    ContinuityFileManager continuityFileManager2 = hostStreamingManager.streamingHost;
                    continuityFileManager2.getClass();
                    ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "saveAudioFile", "in. Path : " + file2.getAbsolutePath());
                    StreamServer streamServer2 = continuityFileManager2.server.streamer;
                    if (streamServer2 != null) {
                        // Unlike the video path, the audio file goes to every feeder in
                        // pendingSessionsById.
                        Iterator it2 = streamServer2.pendingSessionsById.values().iterator();
                        while (it2.hasNext()) {
                            ((MediaFeeder) it2.next()).file = file2;
                        }
                    }
                    HwLog.info("[HWRS_CS]HostStreamingManager", "Audio will be saved at :" + file2.getAbsolutePath() + " state: " + externalStorageState2);
                } else {
                    HwLog.error("[HWRS_CS]HostStreamingManager", "File does not exist: " + file2);
                }
                return;
        }
    }
}
