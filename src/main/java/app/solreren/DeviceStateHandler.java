/*
 * Answers each call made on the reflective proxy that DeviceStateTracker registers as its
 * device-state callback. For onDeviceStateChanged, it reads the state's numeric identifier through
 * reflection, passes it to each tracker listener via DeviceStateConsumer, and then records it as
 * lastState. Any other method receives a fixed answer chosen by its return type.
 */
package app.solreren;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceStateHandler implements InvocationHandler {
    public final DeviceStateTracker tracker;

    public DeviceStateHandler(DeviceStateTracker deviceStateTracker) {
        this.tracker = deviceStateTracker;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        DeviceStateTracker deviceStateTracker = this.tracker;
        if ("onDeviceStateChanged".equals(method.getName())) {
            // getDeclaredMethod finds only methods declared on the argument's exact runtime class,
            // not inherited ones. A missing method throws NoSuchMethodException out of invoke.
            Object identifier = args[0].getClass().getDeclaredMethod("getIdentifier", null).invoke(args[0], null);
            if (identifier != null) {
                try {
                    // A non-Integer identifier lands in the ClassCastException branch, where it is
                    // logged and lastState stays unchanged.
                    int intValue = ((Integer) identifier).intValue();
                    HwLog.info(DeviceStateTracker.TAG, String.valueOf(intValue));
                    ((CopyOnWriteArrayList) deviceStateTracker.listeners).forEach(new DeviceStateConsumer(intValue));
                    deviceStateTracker.lastState = intValue;
                    return null;
                } catch (ClassCastException e) {
                    HwLog.error(DeviceStateTracker.TAG, "Device State not a number");
                    return null;
                }
            }
            return null;
        }
        // default answers for the other callback and Object methods
        Class returnType = method.getReturnType();
        Class stringType = String.class;
        if (stringType == returnType) {
            // Returns the handler's own toString, not one describing the proxy.
            return toString();
        }
        Class returnType2 = method.getReturnType();
        Class integerType = Integer.class;
        if (integerType == returnType2) {
            // Methods returning Integer or int, such as hashCode, get 0.
            return 0;
        }
        Class intType = Integer.TYPE;
        if (intType == method.getReturnType()) {
            return 0;
        }
        Class returnType3 = method.getReturnType();
        Class booleanType = Boolean.class;
        if (booleanType == returnType3) {
            return Boolean.FALSE;
        }
        Class primitiveBooleanType = Boolean.TYPE;
        if (primitiveBooleanType == method.getReturnType()) {
            boolean same;
            // A primitive boolean result is answered as an identity check against the first
            // argument. This makes equals true only when the proxy is compared with itself.
            if (proxy == args[0]) {
                same = true;
            } else {
                same = false;
            }
            return Boolean.valueOf(same);
        }
        // Void methods and every other return type get null.
        return null;
    }
}
