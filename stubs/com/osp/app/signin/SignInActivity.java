/*
 * Stand-in for the Samsung account app's sign-in screen (package com.osp.app.signin, not part of this app), which
 * answers the intent com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT. It is not in the app's manifest: a run
 * (the launcher or a test) registers it for that action with Robolectric's package manager. As the real screen
 * does once the user signs in, it adds a Samsung account (AccountManager, type com.osp.app.signin) and answers
 * RESULT_OK.
 */
package com.osp.app.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    public static final String ACTION_ADD_SAMSUNG_ACCOUNT = "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";
    /** The name the stand-in signs in with. */
    public static final String ACCOUNT_NAME = "user@samsung.test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.get(this).addAccountExplicitly(new Account(ACCOUNT_NAME, ACCOUNT_TYPE), null, null);
        setResult(RESULT_OK);
        finish();
    }
}
