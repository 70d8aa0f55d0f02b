/*
 * Checks the content provider that reports whether the tablet is sharing its camera. One test
 * drives a guest stream manager through a start and a stop, reads the single is_sharing row after
 * each, and counts the change notifications an observer gets on the same URI. The other test
 * checks that only a query of that one table is served and every other operation is refused. Both
 * tests start the app as a tablet through EntryStart, and the stream manager takes its camera
 * proxy from GuestController.instance only after that start.
 */
package com.samsung.android.hwresourceshare.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import app.continuity.GuestController;
import app.continuity.GuestStreamingManager;
import com.samsung.android.hwresourceshare.EntryStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** What the camera framework reads: the tablet's sharing state, through RemoteCameraInfoProvider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteCameraInfoProviderTest {
  /**
   * The table URI is used by the helper, by the observer registration and, with a segment
   * appended, by the refused query. The observer is registered on it with descendants off, so only
   * notifications for the table itself are counted.
   */
  private static final Uri INFO =
      Uri.parse("content://com.samsung.android.hwresourceshare.RemoteCameraInfoProvider/HwsRemoteCameraAppInfo");

  /**
   * Queries with no projection or selection and fails unless exactly one row comes back, then
   * reads is_sharing from that row. The try-with-resources closes the cursor even when the count
   * assertion throws.
   */
  private static int sharing(ContentResolver resolver) {
    try (Cursor c = resolver.query(INFO, null, null, null, null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      return c.getInt(c.getColumnIndexOrThrow("is_sharing"));
    }
  }

  @Test
  public void theGuestStreamWritesTheSharingStateAndObserversAreTold() {
    Application app = EntryStart.start("tablet");
    ContentResolver resolver = app.getContentResolver();
    // A one-element array lets the anonymous observer raise a count that the test method can read
    // afterwards. With a null handler, onChange is called directly rather than posted.
    int[] changes = {0};
    resolver.registerContentObserver(INFO, false, new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange) {
        changes[0]++;
      }
    });
    // the guest's stream manager, made as GuestController makes it when the phone connects
    GuestStreamingManager stream = new GuestStreamingManager(app, null, GuestController.instance.cameraProxy);
    // Start and stop use the same flags, and each transition writes the row. The final count of 2
    // means one notification per transition; the queries in between add none.
    stream.startStreams(true, false);
    assertEquals(1, sharing(resolver));
    stream.stopStreams(true, false);
    assertEquals(0, sharing(resolver));
    assertEquals(2, changes[0]);
  }

  @Test
  public void onlyTheQueryOfTheTableIsServed() {
    ContentResolver resolver = EntryStart.start("tablet").getContentResolver();
    assertThrows(IllegalArgumentException.class,
        () -> resolver.query(Uri.withAppendedPath(INFO, "other"), null, null, null, null));
    assertThrows(UnsupportedOperationException.class, () -> resolver.insert(INFO, new ContentValues()));
    assertThrows(UnsupportedOperationException.class, () -> resolver.update(INFO, new ContentValues(), null, null));
    assertThrows(UnsupportedOperationException.class, () -> resolver.delete(INFO, null, null));
    assertThrows(UnsupportedOperationException.class, () -> resolver.getType(INFO));
  }
}
