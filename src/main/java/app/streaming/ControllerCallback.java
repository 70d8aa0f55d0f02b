/*
 * Adapts a three-argument dispatch to open or close a host stream on a MultiHandler, choosing by
 * the mode fixed at construction.
 */
package app.streaming;

import app.solreren.HwLog;
import app.task2.MultiHandler;

public final class ControllerCallback {
    public final int mode;

    public final MultiHandler controller;

    public ControllerCallback(MultiHandler multiHandler, int mode) {
        this.mode = mode;
        this.controller = multiHandler;
    }

    /**
     * Mode 0 closes the host stream and every other mode opens it; param1 must be the URL option
     * string and param2 a non-null Integer, or the casts and unboxing throw. The configure option
     * is only logged.
     */
    public final void dispatch(String deviceId, Object param1, Integer param2) {
        int i = mode;
        String urlParamOption = (String) param1;
        int configureOption = (Integer) param2;
        MultiHandler handler = controller;
        handler.getClass();
            switch (i) {
                default:
                    HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption + ", configureOption - " + configureOption);
                    handler.openHostStream(deviceId, urlParamOption);
                    return;
                case 0:
                    HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption + ", configureOption : " + configureOption);
                    handler.closeHostStream(deviceId, urlParamOption);
            }
    }
}
