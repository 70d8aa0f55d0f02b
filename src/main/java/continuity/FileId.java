/*
 * Identifies a file by its index and the owning device id, ignoring the case of the id. equals
 * compares the string hash codes of the lowercased ids, with THIS_DEVICE kept as a literal.
 * toString shows only the masked form.
 */
package continuity;

import app.net.ContinuityLog;

public final class FileId {
	public final int fileIndex;
	public final String deviceId;

	public FileId(int fileIndex, String deviceId) {
		this.deviceId = deviceId;
		this.fileIndex = fileIndex;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o != null && FileId.class == o.getClass()) {
			FileId otherFileId = (FileId) o;
			if (this.fileIndex != otherFileId.fileIndex) {
				return false;
			} else {
				// THIS_DEVICE is matched literally and with case. Other ids become the decimal
				// hashCode of their lowercase form, so "AB" and "ab" compare equal.
				String deviceId1 = "THIS_DEVICE".equals(deviceId) ? "THIS_DEVICE" : String.valueOf(deviceId.toLowerCase().hashCode());
				String deviceId2 = "THIS_DEVICE".equals(otherFileId.deviceId) ? "THIS_DEVICE" : String.valueOf(otherFileId.deviceId.toLowerCase().hashCode());
				return deviceId1.equals(deviceId2);
			}
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Uses the hash of the lowercased deviceId, matching equals. deviceId must not be null.
		return deviceId.toLowerCase().hashCode() - 1633305833 + fileIndex;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ContinuityFileId{");
		// The raw id is never printed, only the masked hash, and the target always appears as
		// THIS_DEVICE.
		String deviceId1 = "THIS_DEVICE".equals(deviceId) ? "THIS_DEVICE" : String.valueOf(deviceId.toLowerCase().hashCode());
		String d1 = "THIS_DEVICE".equals(deviceId1) ? "THIS_DEVICE" : ContinuityLog.maskId(deviceId1);
		sb.append(d1).append("->").append("THIS_DEVICE").append(",").append(fileIndex);
		sb.append('}');
		return sb.toString();
	}
}
