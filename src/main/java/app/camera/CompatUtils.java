/*
 * Wraps optional platform calls and reads continuity data. The View, TextView, TextUtils and
 * HapticFeedbackConstants wrappers look up hidden or newer methods through findMethod and call
 * them through invokeMethod. Both helpers catch reflection failures, log them under one tag and
 * return null, so callers only branch on null or on the result's type. Separate static parsers
 * turn Bundles into ConnectionRequest and NetworkPolicy values, and a blocking read loop passes
 * each parsed socket message to a StatusListener. The static helpers share no state, and the
 * instance hooks return inert defaults until a subclass overrides them.
 */
package app.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import continuity.StatusListener;
import continuity.ContinuityMessage;

import app.net.ContinuityLog;
import sdk.ConnectionRequest;
import sdk.NetworkPolicy;
import device.WifiInterfaces;
import filter.WifiInterfaceFilter;

/**
 * Each reflective helper looks its method up again on every call. When the method is absent, it
 * logs a warning and then does nothing or returns its fallback. An instance is a session status
 * listener (SessionListener): onProgressChanged receives the session status and onItemsChanged
 * the Wi-Fi info list.
 */
public abstract class CompatUtils {
    public static void applyFrameContentVelocity(View view, float velocity) {
        // getDeclaredMethod on View finds this method only on API levels that declare it; on older
        // levels the lookup logs a warning and the call is skipped.
        Method setFrameContentVelocity = findMethod(View.class, "setFrameContentVelocity", float.class);
        if (setFrameContentVelocity != null) {
            invokeMethod(view, setFrameContentVelocity, velocity);
        }
    }

    public static Object getHiddenHoverPopup(View view) {
        Method semGetHoverPopup = findMethod(View.class, "hidden_semGetHoverPopup", boolean.class);
        // Returns whatever object the platform method returns, or null when the method is missing
        // or invocation fails, so callers must handle null either way.
        return semGetHoverPopup != null ? invokeMethod(view, semGetHoverPopup, true) : null;
    }

    public static char[] getPrefixCharForSpan(TextPaint paint, String str, char[] chars) {
        Method semGetPrefixCharForSpan = findMethod(TextUtils.class, "hidden_semGetPrefixCharForSpan", TextPaint.class, CharSequence.class, char[].class);
        if (semGetPrefixCharForSpan != null) {
            // The receiver is null because the method is invoked as a static method on TextUtils.
            Object invokeMethod = invokeMethod(null, semGetPrefixCharForSpan, paint, str, chars);
            // There are three possible results: the char array on success, null when the call
            // fails or returns something else, and an empty array when the method does not exist
            // at all.
            return invokeMethod instanceof char[] ? (char[]) invokeMethod : null;
        }
        return new char[0];
    }

    public static int getVibrationIndex(int n) {
        Method semGetVibrationIndex = findMethod(HapticFeedbackConstants.class, "hidden_semGetVibrationIndex", int.class);
        if (semGetVibrationIndex != null) {
            Object invokeMethod = invokeMethod(null, semGetVibrationIndex, n);
            // A failed call makes invokeMethod return null, which is not an Integer, so it falls
            // through to -1, the same value returned when the method is missing.
            return invokeMethod instanceof Integer ? (Integer) invokeMethod : -1;
        }
        return -1;
    }

    public static boolean isLegacyVersion(int n) {
        // A continuity client id is 1 to 31: 31 returns true, 32 and the uninitialized 0 return
        // false.
        return n > 0 && n <= 31;
    }

    public static void setButtonShapeEnabled(TextView textView, boolean b) {
        Method semSetButtonShapeEnabled = findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", boolean.class);
        if (semSetButtonShapeEnabled != null) {
            invokeMethod(textView, semSetButtonShapeEnabled, b);
        }
    }

    public static void setButtonShapeEnabledWithType(Button button, boolean b, int n) {
        // This looks up the two-argument overload, so it is a separate lookup from the
        // single-boolean variant in setButtonShapeEnabled; a Button can receive the TextView
        // method because Button extends TextView.
        Method semSetButtonShapeEnabled = findMethod(TextView.class, "hidden_semSetButtonShapeEnabled", boolean.class, int.class);
        if (semSetButtonShapeEnabled != null) {
            invokeMethod(button, semSetButtonShapeEnabled, b, n);
        }
    }

    public static void setFieldValue(Object o, Field field, Integer n) {
        try {
            // For a primitive int field the Integer is unboxed, so a null value raises
            // IllegalArgumentException, which is logged here and not propagated.
            field.set(o, n);
        } catch (IllegalAccessException accessException) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalAccessException", accessException);
        } catch (IllegalArgumentException argumentException) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalArgumentException", argumentException);
        }
    }

    public static void setHiddenPointerIcon(View view, int n, PointerIcon pointerIcon) {
        Method semSetPointerIcon = findMethod(View.class, "hidden_semSetPointerIcon", int.class, PointerIcon.class);
        if (semSetPointerIcon != null) {
            invokeMethod(view, semSetPointerIcon, n, pointerIcon);
        }
    }

    public static void setHoverPopupType(ImageButton imageButton, int n) {
        // The method is resolved on View and invoked on the ImageButton, which inherits it;
        // getDeclaredMethod on the subclass itself would not find it.
        Method semSetHoverPopupType = findMethod(View.class, "hidden_semSetHoverPopupType", int.class);
        if (semSetHoverPopupType != null) {
            invokeMethod(imageButton, semSetHoverPopupType, n);
        }
    }

    public static void logDebug(Object[] args, String tag) {
        // The array is passed as the varargs array of joinArgs, so its elements are joined rather
        // than the array being printed as one object.
        Log.d(tag, joinArgs(args));
    }

    public static void logError(Object[] args, String tag) {
        Log.e(tag, joinArgs(args));
    }

    public static void logInfo(Object[] args, String tag) {
        Log.i(tag, joinArgs(args));
    }

    public static void logWarning(Object[] args, String tag) {
        Log.w(tag, joinArgs(args));
    }

    public static Field findField(Class<?> cls, String name) {
        Field f = null;
        try {
            // getDeclaredField sees fields of any visibility declared directly on cls but not
            // inherited ones, and setAccessible lets getFieldValue read private or hidden fields.
            f = cls.getDeclaredField(name);
            if (f != null) {
                f.setAccessible(true);
            }
        } catch (NoSuchFieldException unused) {
            logWarning(new Object[]{"Reflector did not find field = " + name}, "SeslBaseReflector");
        }
        return f;
    }

    public static Method findMethod(Class<?> cls, String name, Class<?>... types) {
        Method m = null;
        try {
            // getDeclaredMethod matches the exact parameter types, so a primitive like
            // boolean.class must be passed, not Boolean.class; inherited methods are not found
            // here.
            m = cls.getDeclaredMethod(name, types);
            if (m != null) {
                m.setAccessible(true);
            }
        } catch (NoSuchMethodException unused) {
            logWarning(new Object[]{"Reflector did not find method = " + name}, "SeslBaseReflector");
        }
        return m;
    }

    public static Method findMethodInClass(String className, String name, Class<?>... types) {
        Method m = null;
        // A missing class is already logged by loadClassOrNull and leaves m null, so this returns
        // null without a second warning.
        Class<?> cls = loadClassOrNull(className);
        if (cls != null) {
            try {
                m = cls.getDeclaredMethod(name, types);
                if (m != null) {
                    m.setAccessible(true);
                }
            } catch (NoSuchMethodException unused) {
                logWarning(new Object[]{"Reflector did not find method = " + name}, "SeslBaseReflector");
                return null;
            }
        }
        return m;
    }

    public static Method findPublicMethod(Class<?> cls, String name, Class<?>... types) {
        Method m = null;
        try {
            // getMethod searches public members including inherited ones, so no setAccessible call
            // is needed.
            m = cls.getMethod(name, types);
        } catch (NoSuchMethodException unused) {
            logWarning(new Object[]{"Reflector did not find method = " + name}, "SeslBaseReflector");
        }
        return m;
    }

    public static Method findPublicMethodInClass(String className, String name, Class<?>... types) {
        Method m = null;
        Class<?> cls = loadClassOrNull(className);
        if (cls != null) {
            try {
                m = cls.getMethod(name, types);
            } catch (NoSuchMethodException unused) {
                logWarning(new Object[]{"Reflector did not find method = " + name}, "SeslBaseReflector");
                return null;
            }
        }
        return m;
    }

    public static Object getFieldValue(Object obj, Field field) {
        try {
            // A null obj reads a static field; reading an instance field with null or a
            // wrong-typed obj triggers one of the caught exceptions and yields null.
            return field.get(obj);
        } catch (IllegalAccessException accessException) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalAccessException", accessException);
            return null;
        } catch (IllegalArgumentException argumentException) {
            Log.e("SeslBaseReflector", field.getName() + " IllegalArgumentException", argumentException);
            return null;
        }
    }

    public static int getSemPlatformInt() {
        Field field = findField(Build.VERSION.class, "SEM_PLATFORM_INT");
        // The field is read twice, once for the type check and once for the value. Both a missing
        // field and a non-Integer value give -1.
        if (field != null && getFieldValue(null, field) instanceof Integer) {
            return (Integer) getFieldValue(null, field);
        }
        return -1;
    }

    public static Object invokeMethod(Object obj, Method method, Object... args) {
        try {
            // Boxed arguments are unboxed to match primitive parameters. A void method also
            // returns null here, so null alone does not mean failure.
            return method.invoke(obj, args);
        } catch (IllegalAccessException accessException) {
            Log.e("SeslBaseReflector", method.getName() + " IllegalAccessException", accessException);
            // Every failure branch logs with the method name and returns null instead of throwing,
            // which keeps the UI wrappers from crashing on devices without these methods.
            return null;
        } catch (IllegalArgumentException argumentException) {
            Log.e("SeslBaseReflector", method.getName() + " IllegalArgumentException", argumentException);
            return null;
        } catch (InvocationTargetException invocationException) {
            Log.e("SeslBaseReflector", method.getName() + " InvocationTargetException", invocationException);
            return null;
        }
    }

    public static Class<?> loadClassOrNull(String str) {
        Class<?> clsLoadClass = null;
        try {
            clsLoadClass = Class.forName(str);
        } catch (ClassNotFoundException unused) {
            logWarning(new Object[]{"Fail to get class = ".concat(str)}, "SeslBaseReflector");
        }
        return clsLoadClass;
    }

    /**
     * Joins arguments with ": " after the first and ", " between the rest, so {"a", "b", "c"}
     * gives "a: b, c", a single element gives just that element, and an empty array gives "".
     */
    public static String joinArgs(Object... args) {
        if (args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != args.length; ++i) {
            sb.append(args[i]);
            // When i is the last index the separator is "", so no separator trails the last
            // element. At i = 0 with more elements it appends ": ", and later indices append ", ".
            sb.append(
                    i == args.length - 1
                            ? ""
                            : i == 0 ? ": " : ", "
            );
        }
        return sb.toString();
    }

    public static void readStateBundle(Bundle bundle) {
        // Each key is read with its own default, which is returned when the key is absent.
        bundle.getInt("KEY_SCREEN_STATE", 400);
        bundle.getInt("KEY_CALL_STATE", 500);
        bundle.getInt("KEY_BT_STATE", 600);
        bundle.getInt("KEY_WIFI_STATE", 700);
        bundle.getInt("KEY_CMC_STATE", 800);
    }

    public static ConnectionRequest readBluetoothDevice(Bundle bundle) {
        // The Bluetooth address is the only required key. Without it no request is built and the
        // caller gets null.
        String address = bundle.getString("KEY_BT_MAC");
        if (address == null) {
            return null;
        }
        String name = bundle.getString("KEY_DISPLAY_NAME");
        int type = bundle.getInt("KEY_DEVICE_TYPE", 0);
        String sunType = bundle.getString("KEY_MODEL_NAME");
        String ipAddress = bundle.getString("KEY_IP");
        // A missing port yields -1 and a missing device type yields 0. Missing string keys yield
        // null and are passed through as null.
        int portNumber = bundle.getInt("KEY_PORT", -1);

        // The previous and current state entries are only read when they are nested Bundles, and
        // any other Parcelable type is ignored.
        Parcelable parcelable = bundle.getParcelable("KEY_PREV_CONTINUITY_DEVICE_STATE");
        if (parcelable instanceof Bundle) {
            readStateBundle((Bundle) parcelable);
        }

        parcelable = bundle.getParcelable("KEY_CUR_CONTINUITY_DEVICE_STATE");
        if (parcelable instanceof Bundle) {
            readStateBundle((Bundle) parcelable);
        }

        bundle.getByteArray("KEY_APP_DATA");
        byte[] sessionKey = bundle.getByteArray("KEY_SESSION_KEY");

        bundle.getByte("KEY_FRAME_VERSION", (byte) 0);

        bundle.getInt("KEY_OOBE_SETUP_STATE", 1301);
        bundle.getByteArray("KEY_RESPONSE_DATA");
        bundle.getByteArray("KEY_PROXIMITY_CONFIG_DATA");
        bundle.getInt("KEY_AUTH_TYPE", 1500);

        String modelCode = bundle.getString("KEY_MODEL_CODE");

        // Only the address, name, type, model name, IP, port, session key and model code are
        // passed into the request.
        return new ConnectionRequest(address, name, type, sunType, ipAddress, portNumber,
                sessionKey, modelCode);
    }

    public static NetworkPolicy readNetworkInfo(Bundle bundle) {
        // These two reads have no explicit default, so Bundle.getInt returns 0 when the key is
        // absent.
        int networkType = bundle.getInt("KEY_NETWORK_TYPE");
        int networkTopology = bundle.getInt("KEY_NETWORK_TOPOLOGY");
        int desiredAvailableWifiInterface = bundle.getInt("KEY_DESIRED_AVAILABLE_WIFI_INTERFACE", 0);
        // An explicit list in the Bundle takes precedence. Otherwise the list is derived by
        // filtering the full set in WifiInterfaces.ALL through a WifiInterfaceFilter built from
        // the single desired-interface value, which defaults to 0.
        List availableWifiInterfaceList = bundle.containsKey("KEY_DESIRED_AVAILABLE_WIFI_INTERFACE_LIST")
                ? bundle.getIntegerArrayList("KEY_DESIRED_AVAILABLE_WIFI_INTERFACE_LIST")
                : (List) WifiInterfaces.ALL.stream()
                .filter(new WifiInterfaceFilter(desiredAvailableWifiInterface))
                .collect(Collectors.toList());
        int desiredConnectedWifiInterface = bundle.getInt("KEY_DESIRED_CONNECTED_WIFI_INTERFACE", 0);
        int requiredWifiNetwork = bundle.getInt("KEY_REQUIRED_WIFI_NETWORK", 0);
        // The interface-connected flag defaults to true and the enable-Wi-Fi flag to false, so a
        // Bundle missing both describes a connected interface with no enable request.
        boolean isWifiInterfaceConnected = bundle.getBoolean("KEY_IS_WIFI_INTERFACE_CONNECTED", true);
        String wifiApSsid = bundle.getString("KEY_WIFI_AP_SSID", null);
        boolean isEnableWifiRequested = bundle.getBoolean("KEY_IS_ENABLE_WIFI_REQUESTED", false);
        int needToDisconnectInterface = bundle.getInt("KEY_NEED_TO_DISCONNECT_INTERFACE", 0);
        int expectedMccResult = bundle.getInt("KEY_EXPECTED_MCC_RESULT", 1200);
        return new NetworkPolicy(networkType, networkTopology, availableWifiInterfaceList,
                desiredConnectedWifiInterface,
                requiredWifiNetwork,
                isWifiInterfaceConnected,
                wifiApSsid,
                isEnableWifiRequested,
                needToDisconnectInterface,
                expectedMccResult);
    }

    // Reads packets until the stream ends or fails, then reports the socket as done.
    public static void readSocketPackets(Socket socket, StatusListener statusListener) {
        int lp = socket.getLocalPort();
        int rp = socket.getPort();
        InputStream is = null;
        // The socket's hash code is the id passed to onStatusChanged, so the listener can match
        // the completion call to the socket it came from.
        int sid = socket.hashCode();
        try {
            is = socket.getInputStream();
        } catch (IOException exception) {
            // This failure is logged under a different tag from the rest of the method. It still
            // leads to the null-stream branch below.
            ContinuityLog.logError("NetworkUtil", "getInputStream", "IOException : " + exception.getMessage());
        }
        if (is == null) {
            ContinuityLog.logInfo("ContinuitySocketUtil", "readSocket", "null inputStream LP=" + lp + ", RP=" + rp);
            // The listener gets a completion call even when no stream could be opened, so it never
            // waits on a socket that produced nothing.
            statusListener.onStatusChanged(sid);
            return;
        }
        while (true) {
            ContinuityMessage packet;
            try {
                // parseDelimitedFrom reads one length-prefixed message and blocks until it
                // arrives. It returns null at a clean end of stream, which ends the loop below.
                packet = ContinuityMessage.parseDelimitedFrom(is);
            } catch (IOException exception) {
                ContinuityLog.logError("ContinuitySocketUtil", "readSocket", "IOException LP=" + lp + ", RP=" + rp + " : "
                        + exception.getMessage());
                break;
            }
            if (packet == null) {
                ContinuityLog.logInfo("ContinuitySocketUtil", "readSocket",
                        "null continuityPacket LP=" + lp + ", RP=" + rp);
                break;
            }
            // Each message is delivered on the calling thread before the next read. A slow
            // onResult therefore delays reading from the socket.
            statusListener.onResult(packet);
        }
        // Both normal loop exits, end of stream and read error, reach this single completion call.
        statusListener.onStatusChanged(sid);
    }


    public static final void appendLine(String line, StringBuilder sb) {
        // Casting to CharSequence selects the append overload for CharSequence. A null line is
        // appended as the text "null" before the newline.
        sb.append((CharSequence) line);
        sb.append('\n');
    }

    // Builds the @NotNull violation message for the given call site and throws it.
    public static void throwNotNullViolation(int i2) {
        // Codes 12, 23 and 25 describe a null return value and take a two-argument message. Every
        // other code describes a null argument and takes three.
        String str = i2 != 12 && i2 != 23 && i2 != 25
                ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                : "@NotNull method %s.%s must not return null";
        Object[] objArr = new Object[i2 != 12 && i2 != 23 && i2 != 25 ? 3 : 2];
        switch (i2) {
            case 1:
            case 4:
            case 8:
            case 14:
            case 16:
            case 18:
            case 31:
            case 33:
            case 35:
                // The first argument is the parameter name for argument codes, and the class path
                // for the three return-value codes.
                objArr[0] = "annotations";
                break;
            case 2:
            case 5:
            case 9:
                objArr[0] = "parameterAnnotations";
                break;
            case 6:
            case 11:
            case 19:
                objArr[0] = "sourceElement";
                break;
            case 10:
                objArr[0] = "visibility";
                break;
            case 12:
            case 23:
            case 25:
                objArr[0] = "kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory";
                break;
            case 20:
                objArr[0] = "containingClass";
                break;
            case 21:
                objArr[0] = "source";
                break;
            case 22:
            case 24:
            case 26:
                objArr[0] = "enumClass";
                break;
            case 27:
            case 28:
            case 29:
                objArr[0] = "descriptor";
                break;
            case 30:
            case 32:
            case 34:
                objArr[0] = "owner";
                break;
            default:
                objArr[0] = "propertyDescriptor";
                break;
        }
        if (i2 != 12) {
            // For argument codes the second argument is the class path. For the return codes it is
            // the method name: 12 gives createSetter, 23 createEnumValuesMethod, and 25
            // createEnumValueOfMethod.
            objArr[1] = i2 != 23
                    ? i2 != 25
                    ? "kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory"
                    : "createEnumValueOfMethod"
                    : "createEnumValuesMethod";
        } else {
            objArr[1] = "createSetter";
        }
        // The third argument, the method name for argument codes, is left unset for 12, 23 and 25,
        // whose arrays have only two slots.
        switch (i2) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                objArr[2] = "createSetter";
                break;
            case 12:
            case 23:
            case 25:
                break;
            case 13:
            case 14:
                objArr[2] = "createDefaultGetter";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                objArr[2] = "createGetter";
                break;
            case 20:
            case 21:
                objArr[2] = "createPrimaryConstructorForObject";
                break;
            case 22:
                objArr[2] = "createEnumValuesMethod";
                break;
            case 24:
                objArr[2] = "createEnumValueOfMethod";
                break;
            case 26:
                objArr[2] = "createEnumEntriesProperty";
                break;
            case 27:
                objArr[2] = "isEnumValuesMethod";
                break;
            case 28:
                objArr[2] = "isEnumValueOfMethod";
                break;
            case 29:
                objArr[2] = "isEnumSpecialMethod";
                break;
            case 30:
            case 31:
                objArr[2] = "createExtensionReceiverParameterForCallable";
                break;
            case 32:
            case 33:
                objArr[2] = "createContextReceiverParameterForCallable";
                break;
            case 34:
            case 35:
                objArr[2] = "createContextReceiverParameterForClass";
                break;
            default:
                objArr[2] = "createDefaultSetter";
                break;
        }
        // For example, code 4 gives "Argument for @NotNull parameter 'annotations' of
        // kotlin/reflect/jvm/internal/impl/resolve/DescriptorFactory.createSetter must not be
        // null". Code 0 falls to both defaults and names propertyDescriptor in
        // createDefaultSetter.
        String format = String.format(str, objArr);
        // Null arguments raise IllegalArgumentException, and null return values raise
        // IllegalStateException.
        throw i2 != 12 && i2 != 23 && i2 != 25
                ? new IllegalArgumentException(format)
                : new IllegalStateException(format);
    }

    public static Drawable getDrawable(Context context,int i2) {
        // Resolves the drawable through AppCompatResources rather than Context directly, so vector
        // and themed resources load the same way on older API levels.
        return AppCompatResources.getDrawable(context, i2);
    }

    /**
     * These hooks return false or do nothing unless a subclass overrides them.
     */
    public boolean isSupportedFeature() { return false; }
    public boolean canRetry()
    {
        return false;
    }

    public boolean hasPendingChanges() {
        return false;
    }

    public void onReset()
    {
    }

    /**
     * The base class ignores every key event and returns false for it.
     */
    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    /**
     * The two abstract callbacks are the only members a concrete subclass must implement.
     */
    public abstract void onProgressChanged(int progress);

    public abstract void onItemsChanged(
            List selectedKeys);

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, including a checked
     * exception, is thrown without being declared or wrapped. The RuntimeException return type
     * only lets callers write a throw statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable t) throws T {
        throw (T)t;
    }
}
