/*
 * Logs the path and content URI returned when the media scanner finishes a file; kind 0 serves
 * saved video, kind 1 saved audio, and both log the same message.
 */
package app.continuity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.solreren.HwLog;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int scanKind;

    public ScanCompletedListener(int kind) {
        this.scanKind = kind;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        switch (this.scanKind) {
            case 0:
                HwLog.info("[HWRS_CS]HostStreamingManager", "Scanned " + str + ": URI " + uri);
                break;
            default:
                HwLog.info("[HWRS_CS]HostStreamingManager", "Scanned " + str + ": URI " + uri);
                break;
        }
    }
}
