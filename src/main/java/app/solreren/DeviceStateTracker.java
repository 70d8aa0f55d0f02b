/*
 * Keeps a list of DeviceStateCallback listeners and the last device state reported by the
 * platform. The constructor looks up DeviceStateManager by reflection, builds a proxy backed by
 * DeviceStateHandler, and registers it with a single-thread executor. Each incoming state is then
 * pushed to every listener and stored in lastState. getInstance creates the tracker once, using
 * double-checked locking.
 */
package app.solreren;

import android.content.Context;
import android.util.Log;

import app.continuity.DeviceStateCallback;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DeviceStateTracker {
    static final String TAG = "[HWRS_CS]DeviceStateManager";
    public static volatile DeviceStateTracker instance;
    public Object callbackProxy;
    /**
     * Declared as Serializable but assigned only a CopyOnWriteArrayList, so readers cast it.
     * Because the list is copy-on-write, forEach runs over a snapshot while addListener appends.
     */
    public final Serializable listeners;
    /**
     * Stays -1 until the first state arrives.
     */
    public int lastState;
    public Object service;

    public DeviceStateTracker(Context context) {
        this.listeners = new CopyOnWriteArrayList();
        this.lastState = -1;
        try {
            // the device state API is hidden, so it is reached through reflection
            Class<?> managerClass = Class.forName("android.hardware.devicestate.DeviceStateManager");
            Class<?> callbackClass = Class.forName("android.hardware.devicestate.DeviceStateManager$DeviceStateCallback");
            Object proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, new DeviceStateHandler(this));
            this.callbackProxy = proxy;
            // One worker thread with an unbounded queue delivers callbacks one at a time, in
            // arrival order.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            this.service = context.getSystemService(managerClass);
            managerClass.getMethod("registerCallback", Executor.class, callbackClass).invoke(this.service, executor, proxy);
        } catch (Exception e) {
            Log.e(TAG, "initialize: " + e);
        }
    }

    public static DeviceStateTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceStateTracker.class) {
                if (instance == null) {
                    instance = new DeviceStateTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * True only for states 2 and 3. For example, -1, the value before any report, gives false.
     */
    public static boolean isActiveState(int state) {
        if (state == 2 || state == 3) {
            return true;
        }
        return false;
    }

    /**
     * Null callbacks and callbacks already in the list are ignored. A newly added callback is
     * called at once with lastState on the caller's thread, so its first value may be -1.
     */
    public void addListener(DeviceStateCallback deviceStateCallback) {
        if (deviceStateCallback != null) {
            CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) this.listeners;
            if (!callbacks.contains(deviceStateCallback)) {
                callbacks.add(deviceStateCallback);
                deviceStateCallback.onDeviceStateChanged(this.lastState);
            }
        }
    }
}
