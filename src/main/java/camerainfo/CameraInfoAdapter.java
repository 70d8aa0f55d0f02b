/*
 * Room insertion adapter that turns one HwsRemoteCameraInfo into the three bound parameters of an
 * INSERT OR REPLACE, so inserting a uid that already exists overwrites that row.
 */
package camerainfo;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.samsung.android.hwresourceshare.provider.HwsRemoteCameraInfo;

/**
 * Writes one HwsRemoteCameraInfo row; a row with the same uid is replaced.
 */
public final class CameraInfoAdapter extends EntityInsertionAdapter<HwsRemoteCameraInfo> {

    public CameraInfoAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `HwsRemoteCameraInfo` (`uid`,`is_sharing`,`feature_list`) VALUES (?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, HwsRemoteCameraInfo entity) {
        statement.bindLong(1, entity.uid);
        // SQLite has no boolean column type, so isSharing is stored as 1 or 0.
        statement.bindLong(2, entity.isSharing ? 1 : 0);
        // A null featureList goes through bindNull, which leaves feature_list NULL in the row.
        if (entity.featureList == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.featureList);
        }
    }
}
