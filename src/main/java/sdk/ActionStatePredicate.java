/*
 * Picks a filter test by kind at construction. Each case casts the value to the type its kind
 * expects, so a value of another type throws ClassCastException.
 */
package sdk;

import android.os.Bundle;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.function.Predicate;

import app.streaming.StreamingJsonHelper;
import camera.sharing.MediaConfig;

/**
 * One Predicate covering several filters, chosen by kind. Kind 0 keeps only the Bundle entries of
 * a parcelable list. Kinds 1 to 4 split a URL stream's options: 1 audio configure options (below
 * the video range), 2 audio codec names, 3 video configure options, 4 video codec names. Kind 5
 * keeps network interfaces that are up and kind 6 interface addresses that have an address.
 */
public final class ActionStatePredicate implements Predicate {
    public final int kind;

    public ActionStatePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        switch (this.kind) {
            case 1:
                // Kinds 1 and 3 are exact opposites of the same bit-depth test, so together they
                // split one option list in two with no overlap.
                return !MediaConfig.isValidBitDepth((Integer) value);
            case 2:
                return isAudioCodec((String) value);
            case 3:
                return MediaConfig.isValidBitDepth((Integer) value);
            case 4:
                return !isAudioCodec((String) value);
            case 5:
                try {
                    return ((NetworkInterface) value).isUp();
                } catch (SocketException e) {
                    // An interface whose state cannot be read counts as down and is filtered out.
                    return false;
                }
            case 6:
                return ((InterfaceAddress) value).getAddress() != null;
            default:
                // Kind 0 and any unknown kind test for Bundle, so a null value is rejected.
                return value instanceof Bundle;
        }
    }

    private static boolean isAudioCodec(String codec) {
        // A linear scan of the helper's codec names using equals; a null codec matches nothing.
        for (String audioCodec : StreamingJsonHelper.audioCodecs) {
            if (audioCodec.equals(codec)) {
                return true;
            }
        }
        return false;
    }
}
