/*
 * Process-wide hub that fans camera session and media controller events out to registered
 * listeners. Callers store the event's data in the public fields and then call a dispatch method
 * with an event code; listeners read those fields at dispatch time, so the fields must be set
 * first. Session events reach CameraCallbackRelay listeners directly on the calling thread, while
 * controller events either post work to the main looper or update and message a
 * GuestStreamHostController.
 */
package app.remotecamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.continuity.CameraCallbackRelay;
import app.continuity.ControllerHolder;
import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import events.PacketLossEvent;
import lockscreen.PacketLossListener;
import app.solreren.HwLog;
import app.swipe.DeferredAction;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class McfController {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    public static volatile McfController instance;
    public String deviceName;
    public int deviceOrientation;
    public int encodeHeight;
    public int encodeWidth;
    public boolean flipped;
    /**
     * CopyOnWriteArrayList iterators walk a snapshot, so listeners added or removed during a
     * dispatch do not affect that dispatch.
     */
    public CopyOnWriteArrayList controllerListeners;
    public boolean mirrored;
    public String mediaUrl;
    public int packetLossCount;
    public double packetLossRate;
    public CopyOnWriteArrayList sessionListeners;

    public McfController() {
    }

    public static McfController getInstance() {
        if (instance == null) {
            synchronized (McfController.class) {
                if (instance == null) {
                    McfController ic = new McfController();
                    // Both lists are set before the object is assigned to instance, so no caller
                    // sees the singleton with null lists.
                    ic.sessionListeners = new CopyOnWriteArrayList();
                    ic.controllerListeners = new CopyOnWriteArrayList();
                    instance = ic;
                }
            }
        }
        return instance;
    }

    public final void dispatchSessionEvent(int event) {
        CopyOnWriteArrayList list = this.sessionListeners;
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CameraCallbackRelay cb = (CameraCallbackRelay) it.next();
            if (cb != null) {
                // Codes 2 to 6 map to open, configure, close, switch and effect callbacks; other
                // codes reach no callback, and null entries are skipped.
                switch (event) {
                    case 2:
                        cb.onCameraOpened();
                        break;
                    case 3:
                        cb.onCameraConfigured();
                        break;
                    case 4:
                        cb.onCameraClosed();
                        break;
                    case 5:
                        cb.onSwitchCamera(this.deviceName);
                        break;
                    case 6:
                        cb.onEffectApplied(this.encodeWidth, this.encodeHeight, this.mirrored, this.flipped);
                        break;
                }
            }
        }
    }

    public final void dispatchControllerEvent(int event) {
        CopyOnWriteArrayList list = this.controllerListeners;
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ControllerHolder holder = (ControllerHolder) it.next();
            if (holder != null) {
                switch (event) {
                    case 1:
                        String streamUrl = this.mediaUrl;
                        HwLog.info("[HWRS_CS]McfControllerImplHost",
                            "onMediaCodecStarted : url - " + streamUrl);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // The URL is read before posting, so a later change to mediaUrl does not
                        // alter an action already queued.
                        mainHandler.post(new DeferredAction(holder, streamUrl, 3, false));
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    case 7:
                        double lossRate = this.packetLossRate;
                        int lossCount = this.packetLossCount;
                        GuestStreamHostController controller = holder.controller;
                        Context ctx = controller.context;
                        // This runs once per controller holder, so with two holders each
                        // packet-loss listener gets two events with the same figures, each posted
                        // separately to the main looper.
                        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) TaskHolder.getInstance().auxiliary;
                        if (listeners != null && listeners.size() > 0) {
                            Iterator lit = listeners.iterator();
                            while (lit.hasNext()) {
                                PacketLossListener listener =
                                    (PacketLossListener) lit.next();
                                if (listener != null) {
                                    HwLog.debug("[HWRS_CS]McfEventPublisher",
                                        "publish packet loss Event");
                                    Handler handler = new Handler(
                                        Looper.getMainLooper());
                                    handler.post(new PacketLossEvent(listener, lossRate, lossCount));
                                }
                            }
                        }
                        break;
                    case 8:
                        int splitOrientation = this.deviceOrientation;
                        HwLog.debug("[HWRS_CS]McfControllerImplHost",
                            "onDeviceOrientationChanged : " + splitOrientation);
                        // A negative orientation keeps the previous hostState, so the event
                        // resends the last known orientation.
                        if (splitOrientation >= 0) {
                            holder.controller.hostState = splitOrientation;
                        }
                        int state = holder.controller.hostState;
                        // Map the host orientation state to degrees
                        int splitOrientation2 = 0;
                        // States 2, 3 and 4 become 270, 180 and 90 degrees and any other state 0;
                        // for example deviceOrientation 3 sends "hostDeviceOrientation:180".
                        switch (state) {
                            case 2:
                                splitOrientation2 = 270;
                                break;
                            case 3:
                                splitOrientation2 = 180;
                                break;
                            case 4:
                                splitOrientation2 = 90;
                                break;
                        }
                        HwLog.debug("[HWRS_CS]McfControllerImplHost",
                            "sourceOrientation : " + splitOrientation2);
                        holder.controller.sendMessage(
                            "hostDeviceOrientation:" + splitOrientation2);
                        break;
                }
            }
        }
    }
}
