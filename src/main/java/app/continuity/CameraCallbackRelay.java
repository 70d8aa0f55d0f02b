/*
 * Relays camera events to one of two owners, chosen by type. For type 0 the owner is a
 * GuestStreamHostController. Open, close and camera-switch events, and the results of applying
 * effects, are turned into plain-string or JSON messages through its sendMessage. For any other
 * type, events are only logged, and UI follow-up work is posted to the main looper with this relay
 * as the task's argument. The private no-argument methods have empty bodies and do nothing.
 */
package app.continuity;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONObject;

import app.dispatch.CameraEffectNames;
import app.effect.EffectApplyTask;
import app.solreren.HwLog;
import app.message.CommandPayload;
import app.rtp.RunnableTask;
import app.effect.EffectTypeMapper;

public final class CameraCallbackRelay {
    public final int type;
    /**
     * For type 0 this is cast to GuestStreamHostController at each use; for other types it is
     * never read here.
     */
    public final Object owner;

    public CameraCallbackRelay(int type, Object obj) {
        this.type = type;
        this.owner = obj;
    }

    private final void onCameraStateChanged() {
    }

    public final void onCameraClosed() {
        switch (this.type) {
            case 0:
                // Type 0 announces camera state to the peer as a bare string message with no
                // payload.
                HwLog.info("[HWRS_CS]McfControllerImplHost", "onCameraClosed");
                ((GuestStreamHostController) this.owner).sendMessage("hostCameraClosed");
                return;
            default:
                return;
        }
    }

    private final void onCameraReleased() {
    }

    public final void onCameraConfigured() {
        switch (this.type) {
            case 0:
                return;
            default:
                HwLog.info("[HWRS_CS]CameraEffectsView", "onCameraConfigured");
                // For non-zero types, work is posted to the main looper rather than run on the
                // calling thread; task code 27 receives this relay.
                new Handler(Looper.getMainLooper()).post(new RunnableTask(27, this));
                return;
        }
    }

    public final void onEffectApplied(int effect, int level, boolean success, boolean byHost) {
        int error;
        CommandPayload jsonMessage;
        switch (this.type) {
            case 0:
                HwLog.debug("[HWRS_CS]McfControllerImplHost", "success : " + success + ", byHost : " + byHost);
                // An effect value of 0 skips the name lookup, so only a real effect is named in
                // the log.
                if (effect != 0) {
                    HwLog.debug("[HWRS_CS]McfControllerImplHost", "effect : " + CameraEffectNames.getEffectName(effect) + ", level : " + level);
                }
                // A host-initiated change becomes an INFO message that lists every effect type
                // from getEffectTypes(5). Only the applied effect carries its level; every other
                // effect carries "-1". For example, types {a,b,c} with b applied at level 3 give
                // pairs (a,"-1"), (b,"3"), (c,"-1").
                if (byHost) {
                    jsonMessage = new CommandPayload("INFO");
                    int[] effectTypes = EffectTypeMapper.getEffectTypes(5);
                    ArrayList arrayList = new ArrayList();
                    for (int effectType : effectTypes) {
                        if (effectType == effect) {
                            arrayList.add(new Pair(CameraEffectNames.getEffectName(effectType), level + ""));
                        } else {
                            arrayList.add(new Pair(CameraEffectNames.getEffectName(effectType), "-1"));
                        }
                    }
                    jsonMessage.setPairs((Pair[]) arrayList.toArray(new Pair[arrayList.size()]));
                } else {
                    // A guest-initiated change is answered with a RESP message whose body is
                    // {"error":0} on success or {"error":1} on failure.
                    jsonMessage = new CommandPayload("RESP");
                    if (success) {
                        error = 0;
                    } else {
                        error = 1;
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("error", error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonMessage.body = jSONObject;
                }
                ((GuestStreamHostController) this.owner).sendMessage(jsonMessage.build());
                return;
            default:
                HwLog.debug("[HWRS_CS]CameraEffectsView", "success : " + success + ", byHost : " + byHost);
                if (effect != 0) {
                    HwLog.debug("[HWRS_CS]CameraEffectsView", "effect : " + CameraEffectNames.getEffectName(effect) + ", level : " + level);
                    // The UI is updated only for successful effects whose range lookup is not -1;
                    // all other results are only logged.
                    if (success && CameraEffectNames.getEffectRange(effect) != -1) {
                        new Handler(Looper.getMainLooper()).post(new EffectApplyTask(this, effect, level, 0));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    private final void notifyHost(String value) {
    }

    public final void onCameraOpened() {
        switch (this.type) {
            case 0:
                HwLog.info("[HWRS_CS]McfControllerImplHost", "onCameraOpened");
                ((GuestStreamHostController) this.owner).sendMessage("hostCameraOpened");
                return;
            default:
                return;
        }
    }

    public final void onSwitchCamera(String cameraId) {
        switch (this.type) {
            case 0:
                HwLog.info("[HWRS_CS]McfControllerImplHost", "onSwitchCamera : " + cameraId);
                GuestStreamHostController guestStreamHostController = (GuestStreamHostController) this.owner;
                // The wake lock is acquired with a 3000 ms timeout, so it releases itself after
                // three seconds without an explicit release call.
                guestStreamHostController.powerManager.newWakeLock(268435457, "HWResourceShare::CameraSwitchLock").acquire(3000L);
                HwLog.info("[HWRS_CS]McfControllerImplHost", "change CameraType : " + cameraId);
                // The camera id and the pending flag are saved before the pause is requested;
                // ControllerTask type 1 later logs savedCameraId and sends playStreamingRTP to
                // resume.
                guestStreamHostController.resumePending = true;
                guestStreamHostController.savedCameraId = cameraId;
                guestStreamHostController.sendMessage("pauseStreamingRTP");
                return;
            default:
                return;
        }
    }

    private final void onFocusChanged() {
    }
}
