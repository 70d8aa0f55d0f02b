package app.sqlite;

import java.io.Closeable;

/**
 * Being Closeable lets callers release it with try-with-resources.
 */
public interface SupportDatabase extends Closeable {
    t0.c_2 getDelegate();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
