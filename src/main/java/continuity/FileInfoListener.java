/*
 * Wraps another AnalyticsUtil. Each received file info is logged lazily with the file index and
 * the masked manager name, then forwarded unchanged to the delegate.
 */
package continuity;

import files.ContinuityFileManager;
import analytics.AnalyticsUtil;
import app.net.ContinuityLog;

public final class FileInfoListener extends AnalyticsUtil {
	public final ContinuityFileManager fileManager;
	public final AnalyticsUtil delegate;

	public FileInfoListener(ContinuityFileManager fileManager, AnalyticsUtil delegate) {
		this.fileManager = fileManager;
		this.delegate = delegate;
	}

	@Override
	public final void onFileInfoReceived(FileId fileId, byte[] fileInfo) {
		ContinuityFileManager fileManager = this.fileManager;
		ContinuityLog.logDebugLazy("ContinuityFileManager", "handleFileInfoReceived", new InfoSupplier(fileManager, 0, fileId));
		this.delegate.onFileInfoReceived(fileId, fileInfo);
	}
}
