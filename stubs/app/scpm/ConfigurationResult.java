/*
 * Stand-in for the SCPM (Samsung policy) client SDK's configuration result (the shrinker's name): the
 * policy provider's answer (rcode, rmsg) and, when a policy is there, the descriptor of the policy
 * file. Only the called members.
 */
package app.scpm;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public class ConfigurationResult {
    public final int rcode;
    public final String rmsg;
    public final ParcelFileDescriptor fileDescriptor;

    private ConfigurationResult(int rcode, String rmsg, ParcelFileDescriptor fileDescriptor) {
        this.rcode = rcode;
        this.rmsg = rmsg;
        this.fileDescriptor = fileDescriptor;
    }

    public static ConfigurationResult of(Bundle bundle, ParcelFileDescriptor fileDescriptor) {
        if (bundle == null) {
            return new ConfigurationResult(-1, "no result", fileDescriptor);
        }
        return new ConfigurationResult(bundle.getInt("rcode"), bundle.getString("rmsg"), fileDescriptor);
    }

    public static ConfigurationResult ofError(Exception e) {
        return new ConfigurationResult(-1, e.getMessage(), null);
    }
}
