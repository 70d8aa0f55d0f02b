/*
 * Supplies lazy log text chosen by kind. Kind 0 prints the file index and the masked manager name.
 * Any other kind prints the two args as the video codec and resolution strings.
 */
package continuity;

import java.util.function.Supplier;

import files.ContinuityFileManager;
import app.net.ContinuityLog;

public final class InfoSupplier implements Supplier {
	public final Object arg1;
	public final int kind;
	public final Object arg2;

	public InfoSupplier(Object arg1, int kind, Object arg2) {
		this.kind = kind;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	@Override
	public final Object get() {
		switch (this.kind) {
		case 0:
			ContinuityFileManager t = (ContinuityFileManager) this.arg1;
			return ((FileId) this.arg2).fileIndex + ", " + ContinuityLog.maskId(t.name);
		default:
			return "videoCodec : " + (String) this.arg1 + " , videoResolution : " + (String) this.arg2;
		}

	}
}
