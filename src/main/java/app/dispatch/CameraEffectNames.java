/*
 * Pure lookups from effect types, RtspClient states and connect states to names, indices and video
 * modes, plus string concatenation helpers; nothing is stored, so every method gives the same
 * result for the same arguments.
 */
package app.dispatch;

/**
 * Static helpers shared across the app: the camera effect table keyed by effect type (see
 * app.effect.EffectTypeMapper) and small string builders.
 */
public final class CameraEffectNames {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private CameraEffectNames() {
    }

    /**
     * The name an effect type carries in messages and logs, e.g. 1 gives "backgroundBlur". A type
     * outside 1 to 5, such as 0 for no effect, gives "null".
     */
    public static String getEffectName(int type) {
        // Uses the same numbering as EffectTypeMapper, so a stored type can be named without
        // conversion.
        switch (type) {
            case 1:
                return "backgroundBlur";
            case 2:
                return "face";
            case 3:
                return "autoFraming";
            case 4:
                return "hdr";
            case 5:
                return "cameraType";
            default:
                // The four letters "null", not a null reference, so callers can append or compare
                // the result without a null check.
                return "null";
        }
    }

    /**
     * The index of an effect among the level-carrying effects: backgroundBlur 0, face 1,
     * autoFraming 2, hdr 3. cameraType switches the lens instead and, like any unknown type, gives -1.
     */
    public static int getEffectRange(int type) {
        // For types 1 to 4 this equals EffectTypeMapper.ordinal(type), but type 5 gives -1 here
        // where ordinal gives 4.
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * The UniHAL video mode (samsung.android.unihal.videoMode) that applies an effect type: 30
     * blur, 50 beauty, 40 auto framing, 60 hdr. cameraType has no video mode and gives -1, which no
     * camera lists among its available modes.
     */
    public static int modeOf(int type) {
        // EffectList.refresh compares these values with the camera's available modes, so a row
        // shows only when its number appears there; e.g. available {30, 60} shows blur and hdr.
        switch (type) {
            case 1:
                return 30;
            case 2:
                return 50;
            case 3:
                return 40;
            case 4:
                return 60;
            default:
                return -1;
        }
    }

    /**
     * The prefix followed by the value, e.g. (-5, "Unknown error ") gives "Unknown error -5".
     */
    public static String appendInt(int value, String prefix) {
        // Java string concatenation writes the int in decimal, keeping the minus sign of a
        // negative value.
        return prefix + value;
    }

    /**
     * The RtspClient state for logs: 1 initialized, 2 described, 3 set up, 4 and 5 playing the
     * session or one track, 6 and 7 paused likewise, 8 torn down.
     */
    public static String stateName(int state) {
        switch (state) {
            case 1:
                return "INIT";
            case 2:
                return "DESCRIBE";
            case 3:
                return "SETUP";
            case 4:
                return "PLAY";
            case 5:
                return "PLAY_TRACK";
            case 6:
                return "PAUSE";
            case 7:
                return "PAUSE_TRACK";
            case 8:
                return "TEARDOWN";
            default:
                // An unmatched state keeps its number in the text, e.g. 9 gives "UNKNOWN(9)" and 0
                // gives "UNKNOWN(0)".
                return "UNKNOWN(" + state + ")";
        }
    }

    /**
     * The builder with the value and the suffix appended, as a string, e.g. "MediaConfig [...,
     * url=" with "a" and "]" gives "MediaConfig [..., url=a]".
     */
    public static String wrap(StringBuilder builder, String value, String suffix) {
        // The passed builder itself is changed, so it still holds the appended value and suffix
        // after the call.
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Key of a client's url stream: the client id followed by the url.
     */
    public static String makeKey(String clientId, String url) {
        return clientId + url;
    }

    /**
     * The prefix followed by the size, e.g. "sendData Size : 1024".
     */
    public static String formatSizeMessage(int size, String prefix) {
        // The same result as appendInt with the arguments in the other order.
        return prefix + size;
    }

    /**
     * A peer device's connect state for logs: 1 disconnected, 2 connecting, 3 connected, 4
     * disconnecting.
     */
    public static String connectStatusName(int state) {
        switch (state) {
            case 1:
                return "DISCONNECTED";
            case 2:
                return "CONNECTING";
            case 3:
                return "CONNECTED";
            case 4:
                return "DISCONNECTING";
            default:
                // An unmatched state keeps its number, e.g. 0 gives "UNKNOWN(0)".
                return "UNKNOWN(" + state + ")";
        }
    }
}
