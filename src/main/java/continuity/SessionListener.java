/*
 * Adapts session progress and item-change callbacks to one of three owners chosen by kind. Kind 0
 * forwards both callbacks to an app-level CompatUtils on the callback executor. Kind 1 posts them
 * to the main executor for the session's listener holder. Any other kind only logs progress for a
 * McfController and ignores item changes.
 */
package continuity;

import app.camera.CompatUtils;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.rtp.ContinuitySession;
import app.task.DispatchTask;
import app.continuity.McfController;

import java.util.List;

public final class SessionListener extends CompatUtils {
    public final int kind;
    public final Object owner;

    public SessionListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(int i) {
        switch (this.kind) {
            case 0:
                CompatUtils appListener = (CompatUtils) owner;
                // The lambda captures i, so the value delivered later is the one passed to this
                // call.
                ExecutorUtil.executeOnCallback(() -> appListener.onProgressChanged(i));
                return;
            case 1:
                ExecutorUtil.executeOnMain(() -> {
                    // The holder's listener is read when the task runs on the main executor, not
                    // when the callback arrived. A listener set or cleared in between decides
                    // where the status goes.
                    CompatUtils statusListener = ((ContinuitySessionListenerHolder) ((ContinuitySession) owner).rtcpSession).sessionListener;
                    // Without a session status listener, the status is dropped with a warning.
                    if (statusListener == null) {
                        ContinuityLog.logWarning("ContinuitySessionListenerHolder", "notifySessionStatusChanged", "null mSessionStatusListener");
                    } else {
                        statusListener.onProgressChanged(i);
                    }
                });
                return;
            default:
                {
                    ((McfController) owner).getClass();
                    // Progress is only written to the debug log; nothing is dispatched for this
                    // owner.
                    HwLog.debug("[HWRS_CS]McfController", "sessionStatus - " + i);
                    return;
                }
        }
    }

    @Override
    public final void onItemsChanged(List list) {
        switch (this.kind) {
            case 0:
                ExecutorUtil.executeOnCallback(new DispatchTask((CompatUtils) owner, 16, list));
                return;
            case 1:
                // Kind 1 item changes dispatch as type 20 with this listener as target, while kind
                // 0 uses type 16 with the owner.
                ExecutorUtil.executeOnMain(new DispatchTask(this, 20, list));
                return;
            default:
                {
                    ((McfController) owner).getClass();
                    return;
                }
        }
    }
}
