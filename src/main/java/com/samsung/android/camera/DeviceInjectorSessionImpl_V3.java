/*
 * Thin adapter that holds the framework injector session and forwards close to it. Instances come
 * only from getInstance, which turns the untyped object of the compat callback into this wrapper.
 */
package com.samsung.android.camera;

import android.util.Log;

/**
 * Caller-side view of the session object the V3 compat layer reports in onSessionCreated. The
 * object is the framework's android.hardware.camera2.DeviceInjectorSession, typed as Object in the
 * compat callback.
 */
class DeviceInjectorSessionImpl_V3 extends DeviceInjectorSession {
    private static final String TAG = "ijt/DISImplV3";

    private final android.hardware.camera2.DeviceInjectorSession mSession;

    private DeviceInjectorSessionImpl_V3(android.hardware.camera2.DeviceInjectorSession session) {
        mSession = session;
    }

    /**
     * A null session gives null. Any other object must be the framework session, or the cast
     * throws ClassCastException.
     */
    public static DeviceInjectorSession getInstance(Object session) {
        if (session == null) {
            Log.w(TAG, "session is null");
            return null;
        }
        return new DeviceInjectorSessionImpl_V3((android.hardware.camera2.DeviceInjectorSession) session);
    }

    @Override
    public void close() {
        // Close is passed straight through. mSession is never null, because getInstance returns
        // null instead of wrapping a null session.
        mSession.close();
    }
}
