/*
 * Closeable database wrapper exposing its androidx delegate and a write-ahead-logging switch.
 */
package app.sqlite;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    androidx.sqlite.db.SupportSQLiteDatabase getDelegate();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
