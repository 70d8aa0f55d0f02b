/*
 * Sends the broadcasts fired by the phone's notification buttons, limited to the app's own
 * package, and checks what each one does. Pause sets GuestStreamHostController's pendingStart flag
 * and resume clears it again. Resume, show and setting each open an activity. The helper drains
 * pending work after each broadcast and then takes the next started activity, so each assertion
 * has to follow its own click in order.
 */
package com.samsung.android.hwresourceshare.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.continuity.GuestStreamHostController;
import com.samsung.android.hwresourceshare.EntryStart;
import com.samsung.android.hwresourceshare.setting.SettingActivity;
import com.samsung.android.hwresourceshare.sharing.SharingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The phone's notification buttons, as their package-scoped broadcasts reach the receiver. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CSNotificationReceiverTest {
  private static String click(Application app, String button) {
    // The action is the shared prefix plus the button name. setPackage delivers the broadcast only
    // to receivers in this app.
    app.sendBroadcast(new Intent("com.samsung.android.hwresourceshare.clicked_" + button).setPackage(app.getPackageName()));
    EntryStart.idle();
    // getNextStartedActivity removes the intent it returns, so each click sees only what its own
    // broadcast started. Null means nothing was started, which is the case for pause.
    Intent started = shadowOf(app).getNextStartedActivity();
    return started == null ? null : started.getComponent().getClassName();
  }

  @Test
  public void theButtonsPauseResumeAndOpenTheScreens() {
    Application app = EntryStart.start("phone");
    assertEquals(null, click(app, "pause"));
    assertTrue(GuestStreamHostController.instance.pendingStart);
    assertEquals(SharingActivity.class.getName(), click(app, "resume"));
    assertFalse(GuestStreamHostController.instance.pendingStart);
    assertEquals(SharingActivity.class.getName(), click(app, "show"));
    assertEquals(SettingActivity.class.getName(), click(app, "setting"));
  }
}
