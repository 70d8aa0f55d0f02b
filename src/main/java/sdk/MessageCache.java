/*
 * One shared instance holds a ConcurrentHashMap, so ids can be recorded and looked up from
 * different threads without extra locking.
 */
package sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map from the app-facing device id (hash of the lower-cased MAC) back to the MAC.
 * It is filled whenever an id is handed to the app and read when the app names a device.
 */
public final class MessageCache {
    public static final MessageCache instance = new MessageCache();

    public final ConcurrentHashMap deviceIds = new ConcurrentHashMap();
}
