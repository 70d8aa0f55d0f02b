/*
 * A general-purpose holder whose three untyped slots change meaning with the type code fixed at
 * construction. Each method casts the slots to the types its own kind expects, so it only works on
 * a holder built for that kind. The type 0 singleton keeps listener lists and fans device, server
 * and RTSP events out to them. Type 9 calls a content provider and opens a file using a token kept
 * in shared preferences. Type 13 stops a timer, and type 15 wraps a TypedArray for resource
 * lookups with a Context.
 */
package app.continuity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.camera.CompatUtils;
import app.pelmeria.DeviceConnectionHandler;
import app.solreren.HwLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lockscreen.PacketLossListener;
import lockscreen.StatusRunnable;

public final class TaskHolder {
    /**
     * Written only inside the locked block of getInstance; volatile lets other threads that pass
     * the unlocked null check see a fully built holder.
     */
    public static volatile TaskHolder instance = null;
    public static TaskHolder lastInstance = null;
    public final int type;

    // What these slots hold depends on type.
    public Object primary;

    public Object auxiliary;

    public Object secondary;

    public TaskHolder(int i) {
        this.type = i;
    }

    /**
     * Double-checked locking: all three lists are created before the holder is published, so no
     * caller sees a null slot. secondary collects DeviceConnectionHandlers and auxiliary collects
     * PacketLossListeners.
     */
    public static TaskHolder getInstance() {
        if (instance == null) {
            synchronized (TaskHolder.class) {
                if (instance == null) {
                    TaskHolder holder = new TaskHolder(0);
                    holder.primary = new CopyOnWriteArrayList();
                    holder.secondary = new CopyOnWriteArrayList();
                    holder.auxiliary = new CopyOnWriteArrayList();
                    instance = holder;
                }
            }
        }
        return instance;
    }

    /**
     * Builds a type 15 holder with the Context in primary and the TypedArray in secondary;
     * recycle2 releases the array once lookups are finished.
     */
    public static TaskHolder obtainStyledAttributes(Context context, AttributeSet set, int[] iArr, int i, int i2) {
        return new TaskHolder(context, 15, context.obtainStyledAttributes(set, iArr, i, i2));
    }

    /**
     * Adds "appId" to the caller's bundle, and "token" only when one is stored, so the passed
     * bundle itself is changed. Any Throwable, including a null bundle, makes it return an empty
     * Bundle.
     */
    public Bundle callProvider(String str, String str2, Bundle bundle) {
        Bundle bundle2;
        Context context = (Context) this.secondary;
        String str3 = (String) this.auxiliary;
        String str4 = (String) this.primary;
        try {
            Log.i(str4, "call : Method = " + str + ", arg = " + str2);
            // The preference key joins the app id and "_token", so an app id "X" is read from
            // "X_token"; mode 0 opens the file privately.
            String string = context.getSharedPreferences("scpm.token.store", 0).getString(str3 + "_token", (String) null);
            Log.d(str4, "call appId : " + str3 + ", token present : " + (string != null));
            if (string != null) {
                bundle.putString("token", string);
            }
            bundle.putString("appId", str3);
            bundle2 = context.getContentResolver().call(Uri.parse("content://com.samsung.android.scpm.policy/"), str, str2, bundle);
        } catch (Throwable th) {
            Log.e(str4, "Unknown exception");
            th.printStackTrace();
            bundle2 = new Bundle();
        }
        return bundle2;
    }

    /**
     * An attribute that refers to a resource (non-zero id) goes through AppCompatResources. It
     * falls back to the TypedArray when the attribute is missing, holds an inline color with id 0,
     * or the AppCompat loader returns null.
     */
    public ColorStateList getColorStateList(int i) {
        if (((TypedArray) this.secondary).hasValue(i)) {
            int resourceId = ((TypedArray) this.secondary).getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList loadColorStateList = AppCompatResources.getColorStateList((Context) this.primary, resourceId);
                if (loadColorStateList != null) {
                    return loadColorStateList;
                }
            }
        }
        return ((TypedArray) this.secondary).getColorStateList(i);
    }

    /**
     * Same lookup order as getColorStateList. A non-zero resource id always goes through
     * CompatUtils, with no fallback to the TypedArray when that lookup returns nothing.
     */
    public Drawable getDrawable(int i) {
        if (((TypedArray) this.secondary).hasValue(i)) {
            int resourceId = ((TypedArray) this.secondary).getResourceId(i, 0);
            if (resourceId != 0) {
                return CompatUtils.getDrawable((Context) this.primary, resourceId);
            }
        }
        return ((TypedArray) this.secondary).getDrawable(i);
    }

    /**
     * Cancels the task before the timer and clears each slot, so a second call only logs.
     */
    public void stopTimer() {
        HwLog.debug("[HWRS_CS]TimerUtils", "stop Timer : " + ((String) this.primary));
        TimerTask timerTask = (TimerTask) this.secondary;
        if (timerTask != null) {
            timerTask.cancel();
            this.secondary = null;
        }
        Timer timer = (Timer) this.auxiliary;
        if (timer != null) {
            timer.cancel();
            this.auxiliary = null;
        }
    }

    public TaskHolder(Object obj, int i, Object obj2) {
        this.type = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * The URI is the provider base, then the stored token as a path segment, then a fixed file
     * name, opened read-only. Any failure returns null instead of throwing.
     */
    public ParcelFileDescriptor openTokenFile() {
        ParcelFileDescriptor parcelFileDescriptor;
        Context context = (Context) this.secondary;
        String str = (String) this.primary;
        Log.i(str, "openFile : parameter = cameraapps-3e60");
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse("content://com.samsung.android.scpm.policy/" + context.getSharedPreferences("scpm.token.store", 0).getString(((String) this.auxiliary) + "_token", (String) null) + "/cameraapps-3e60"), "r");
        } catch (Throwable th) {
            Log.e(str, "Unknown exception : " + th.getMessage());
            parcelFileDescriptor = null;
        }
        return parcelFileDescriptor;
    }

    /**
     * The CopyOnWriteArrayList iterator walks a snapshot, so handlers added during dispatch do not
     * change the current loop. A disconnect passes the code i along with the device id; a connect
     * passes only the id.
     */
    public void publishDeviceEvent(int i, String str, boolean connected) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.secondary;
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            Iterator it = ((CopyOnWriteArrayList) this.secondary).iterator();
            while (it.hasNext()) {
                DeviceConnectionHandler handler = (DeviceConnectionHandler) it.next();
                if (handler != null) {
                    HwLog.debug("[HWRS_CS]McfEventPublisher", new StringBuilder("publish event, deviceId = ").append(str).append(", ").append(connected ? "connected" : "disconnected").toString());
                    if (connected) {
                        handler.onDeviceConnected(str);
                    } else {
                        handler.onDeviceDisconnected(i, str);
                    }
                }
            }
        }
    }

    /**
     * Sets each listener's activity streaming state to 1 on start. On stop it sets the state to 2
     * and then terminates the lock activity.
     */
    public void publishServerState(boolean started) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.auxiliary;
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            Iterator it = ((CopyOnWriteArrayList) this.auxiliary).iterator();
            while (it.hasNext()) {
                PacketLossListener listener = (PacketLossListener) it.next();
                if (listener != null) {
                    HwLog.debug("[HWRS_CS]McfEventPublisher", "publish event, ".concat(started ? "started" : "stopped"));
                    SharingActivity sharingActivity = listener.activity;
                    if (started) {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "onStreamServerStarted");
                        sharingActivity.streamingState.state = 1;
                    } else {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "onStreamServerStopped");
                        sharingActivity.streamingState.state = 2;
                        sharingActivity.terminateLockActivity(false);
                    }
                }
            }
        }
    }

    /**
     * Status 1, 2 and 3 set the streaming state to 3, 4 and 5; any other value is ignored. Status
     * 1 also sets lockState to 1. Statuses 1 and 2 post a StatusRunnable (0 or 1) to the UI
     * thread, while 3 terminates the activity directly.
     */
    public void publishRtspStatus(int i) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.auxiliary;
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            Iterator it = ((CopyOnWriteArrayList) this.auxiliary).iterator();
            while (it.hasNext()) {
                PacketLossListener listener = (PacketLossListener) it.next();
                if (listener != null) {
                    HwLog.debug("[HWRS_CS]McfEventPublisher", "publish event, rtspStatus = " + i);
                    SharingActivity sharingActivity = listener.activity;
                    if (i == 1) {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "onStreamingStarted");
                        sharingActivity.lockState = 1;
                        sharingActivity.streamingState.state = 3;
                        sharingActivity.runOnUiThread(new StatusRunnable(listener, 0));
                    } else if (i == 2) {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "onStreamingStopped");
                        sharingActivity.streamingState.state = 4;
                        sharingActivity.runOnUiThread(new StatusRunnable(listener, 1));
                    } else if (i == 3) {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "onDisconnectCompleted");
                        sharingActivity.streamingState.state = 5;
                        sharingActivity.terminateLockActivity(false);
                    }
                }
            }
        }
    }

    /**
     * After this call the TypedArray must not be read, so getColorStateList and getDrawable cannot
     * be used on this holder again.
     */
    public void recycle2() {
        ((TypedArray) this.secondary).recycle();
    }

    /**
     * addIfAbsent ignores a handler that is already registered, so a repeated add does not cause
     * double delivery.
     */
    public void addListener(DeviceConnectionHandler handler) {
        ((CopyOnWriteArrayList) this.secondary).addIfAbsent(handler);
        HwLog.debug("[HWRS_CS]McfEventPublisher", "add listener : " + ((CopyOnWriteArrayList) this.secondary).size());
    }

    /**
     * The first argument goes to auxiliary, not primary; the slot order differs from the
     * three-argument constructor.
     */
    public TaskHolder(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.auxiliary = obj;
        this.primary = obj2;
        this.secondary = obj3;
    }

    /**
     * Type 14 keeps three reflective Method handles in primary, secondary and auxiliary.
     */
    public TaskHolder(Method method, Method method2, Method method3) {
        this.type = 14;
        this.primary = method;
        this.secondary = method2;
        this.auxiliary = method3;
    }

    /**
     * Type 6 keeps an empty list in primary, an empty map in auxiliary and the given Runnable in
     * secondary.
     */
    public TaskHolder(Runnable runnable) {
        this.type = 6;
        this.primary = new CopyOnWriteArrayList();
        this.auxiliary = new HashMap();
        this.secondary = runnable;
    }

    /**
     * Type 9; primary is the log tag that callProvider and openTokenFile use.
     */
    public TaskHolder(Context context) {
        this.type = 9;
        this.secondary = context;
        // The same app id that registerWithScpm stores its token under.
        this.auxiliary = "YOUR_APP_ID";
        this.primary = "[SCPMSDK][1.0.0802][Configuration]";
    }

    /**
     * Type 13. The task and timer slots start null, so stopTimer on a fresh holder only logs the
     * name.
     */
    public TaskHolder(String str) {
        this.type = 13;
        this.secondary = null;
        this.auxiliary = null;
        HwLog.debug("[HWRS_CS]TimerUtils", "Camera Sharing Timer : ".concat(str));
        this.primary = str;
    }
}
