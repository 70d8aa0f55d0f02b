/*
 * Static device queries and actions. These cover collapsing the status bar, building the account
 * sign-in intent and reading the camera client and build characteristics from system properties.
 * Others find the first account of a given type, measure the full screen, detect foldable form
 * factors through floating feature flags, check the platform version and play the default
 * notification sound. The methods keep no state and do not depend on each other, except
 * `hasNoSamsungAccount` using `getSamsungAccountName` and `isFoldable` combining the two fold
 * checks.
 */
package app.solreren;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.SemStatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SemSystemProperties;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import com.samsung.android.feature.SemFloatingFeature;

import app.camera.CompatUtils;

public abstract class SystemUtils {
    public static void collapsePanels(Context context) {
        SemStatusBarManager semStatusBarManager = (SemStatusBarManager) context.getSystemService("sem_statusbar");
        // Does nothing when the status bar service is unavailable.
        if (semStatusBarManager != null) {
            HwLog.debug("[HWRS_CS]Util", "collapse Panels");
            semStatusBarManager.collapsePanels();
        }
    }

    /**
     * Only builds the intent; the caller must start it, typically for a result, to run the
     * add-account flow.
     */
    public static Intent createAddAccountIntent() {
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", "YOUR_APP_ID");
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        intent.putExtra("Is_From_SA_Verify", true);
        return intent;
    }

    /**
     * Returns whatever the property holds, or null when reading it throws.
     */
    public static String getCameraClient() {
        try {
            return SemSystemProperties.get("service.camera.client");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the name of the first account of that type, or "" when there is none or no manager.
     * Callers test for emptiness instead of null.
     */
    public static String getSamsungAccountName(Context context) {
        boolean isSamsungAccount;
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            HwLog.debug("[HWRS_CS]Util", "Cannot create AccountManager ");
            return "";
        }
        for (Account account : accountManager.getAccountsByType("com.osp.app.signin")) {
            isSamsungAccount = account.type.equals("com.osp.app.signin");
            if (isSamsungAccount) {
                return account.name;
            }
        }
        return "";
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static boolean isFlipType() {
        return SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
    }

    public static boolean isFoldType() {
        return SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
    }

    public static boolean isFoldable() {
        if (isFlipType() || isFoldType()) {
            return true;
        }
        return false;
    }

    /**
     * Both this and `isPhone` return false when the property is null or unreadable, so in that
     * case a device counts as neither.
     */
    public static boolean isTablet() {
        boolean contains;
        try {
            String str = SemSystemProperties.get("ro.build.characteristics");
            if (str == null) {
                return false;
            }
            contains = str.contains("tablet");
            return contains;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPhone() {
        boolean contains;
        try {
            String str = SemSystemProperties.get("ro.build.characteristics");
            if (str == null) {
                return false;
            }
            contains = str.contains("tablet");
            return !contains;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasNoSamsungAccount(Context context) {
        String samsungAccountName = getSamsungAccountName(context);
        if (samsungAccountName == null || samsungAccountName.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isSamsungExperienceAtLeast7(Context context) {
        boolean hasSystemFeature;
        float f = 1.0f;
        // A null context or a missing feature leaves `f` at 1.0, which fails the check.
        if (context != null) {
            hasSystemFeature = context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
        } else {
            hasSystemFeature = false;
        }
        if (hasSystemFeature) {
            // platform int encodes major and minor version; Samsung-only, so it is read by reflection
            int i2 = CompatUtils.getSemPlatformInt() - 90000;
            // Integer division splits the major and minor parts. Example: a platform int of 170100
            // gives i2 80100, major 8 and minor 1, so f is 8.1 and the method returns true.
            f = ((i2 / 10000) * 1.0f) + ((float) ((i2 % 10000) / 100) * 0.1f);
        }
        if (f >= 7.0f) {
            return true;
        }
        return false;
    }

    public static void playDefaultRingtone(Context context) {
        // Type 2 is `RingtoneManager.TYPE_NOTIFICATION`, and usage 5 is
        // `AudioAttributes.USAGE_NOTIFICATION`, so the sound follows the notification volume.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(2));
        ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(5).build());
        ringtone.play();
    }
}
