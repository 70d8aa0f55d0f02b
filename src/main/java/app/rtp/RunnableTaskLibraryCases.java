/*
 * Library-internal cases (Material: CarouselLayoutManager, SideSheetBehavior, TextInputLayout
 * end/dropdown icons, time picker; AndroidX Activity; emoji2: FontRequestMetadataLoader; Fragment;
 * Lifecycle: ProcessLifecycleOwner; a button bar's touch-target areas) that R8 merged into
 * RunnableTask; the app never reaches them and they don't compile against the libraries' public
 * API, so they stand here, out of the build (see README). run() cases 4, 6 and 9 to 19, verbatim
 * and in their original order; taskType and target are RunnableTask's fields.
 */
package app.rtp;

import app.emoji.EmojiMetadata;
import app.font.FontFileInfo;
import app.typeface.TypefaceLoader;
import app.io.FileMapper;
import app.view.Area;
import app.view.AreaSplitter;
import app.view.ViewAction;
import app.view.ViewArea;
import app.view.ViewBounds;
import app.widget.DropdownIconController;
import app.widget.EndIconController;
import app.widget.MetadataReader;
import app.drag.DragHelper;
import app.sheet.SheetSettleTracker;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Trace;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.activity.j_2;
import androidx.activity.l_2;
import androidx.emoji2.text.o_2;
import androidx.lifecycle.C_2;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

final class RunnableTaskLibraryCases implements Runnable {

    @Override
    public void run() {
        // taskType picks the action and target is cast to the type that action needs; a taskType
        // with no case here leaves run() without doing anything, and a target of another type
        // makes the cast throw ClassCastException.
        switch (taskType) {
            case 4:
                ((CarouselLayoutManager) target).h0();
                return;
            case 6: {
                SheetSettleTracker tracker = (SheetSettleTracker) target;
                // posted is cleared first, so it is false even when a later step throws.
                tracker.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                // With no DragHelper, or when it reports no further settling, the state is set
                // only if h equals 2. Otherwise settling continues toward the same target state.
                if (dragHelper == null || !dragHelper.settle()) {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.t(tracker.targetState);
                    }
                } else {
                    tracker.continueSettling(tracker.targetState);
                }
                return;
            }
            case 9:
                ((EndIconController) target).setEnabled(true);
                return;
            case 10: {
                DropdownIconController animatedDropdown = (DropdownIconController) target;
                // Both the icon state and the stored flag follow whether the popup is showing
                // right now.
                boolean popupShowing = animatedDropdown.autoComplete.isPopupShowing();
                animatedDropdown.setIconChecked(popupShowing);
                animatedDropdown.dropdownShowing = popupShowing;
                return;
            }
            case 11: {
                TextInputLayout textInputLayoutn = (TextInputLayout) target;
                textInputLayoutn.e.requestLayout();
                return;
            }
            case 12:
                ((androidx.activity.k_2) target).invalidateOptionsMenu();
                return;
            case 13: {
                j_2 taskExecutor = (j_2) target;
                // The callback is cleared only after it returns normally; if it throws, it stays
                // set.
                Runnable callback = taskExecutor.c;
                if (callback != null) {
                    callback.run();
                    taskExecutor.c = null;
                    return;
                }
                return;
            }
            case 14:
                l_2.a((l_2) target);
                return;
            case 15: {
                o_2 emojiCompat = (o_2) target;
                // Nothing loads when i is already null.
                synchronized (emojiCompat.e) {
                    if (emojiCompat.i == null) {
                        return;
                    }
                }
                try {
                    // c() is called outside lock e, so the lock is not held during that call.
                    FontFileInfo fontInfo = emojiCompat.c();
                    // A resultCode of 0 is the only value that goes on to build the typeface; any
                    // other value, 2 included, is thrown below.
                    int resultValue = fontInfo.resultCode;
                    if (resultValue == 2) {
                        synchronized (emojiCompat.e) {
                        }
                    }
                    // A non-zero result is thrown and then reported through onFailed in the catch
                    // below.
                    if (resultValue != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultValue + ")");
                    }
                    EmojiMetadata emojiRepo;
                    try {
                        // Each Trace section ends in a finally, so the nesting stays balanced when
                        // creation throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = emojiCompat.b_2;
                        // TypefaceLoader gets a one-element array that holds just this fontInfo.
                        Typeface typeface = TypefaceLoader.create(context, new FontFileInfo[]{fontInfo}, 0);
                        MappedByteBuffer buffer = FileMapper.map(emojiCompat.b_2, fontInfo.uri);
                        // A null from either call becomes an exception and so reaches onFailed
                        // below.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // EmojiMetadata pairs the typeface with the metadata that
                            // MetadataReader reads from the mapped font file.
                            emojiRepo = new EmojiMetadata(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The result is delivered while lock e is held, and a() runs outside the lock
                    // on both the success and the failure path.
                    synchronized (emojiCompat.e) {
                        // i is read again under the lock instead of reusing the first check, so a
                        // value cleared in between is seen.
                        CompatUtils emojiRepoEmoji = emojiCompat.i;
                        if (emojiRepoEmoji != null) {
                            emojiRepoEmoji.onLoaded(emojiRepo);
                        }
                    }
                    emojiCompat.a();
                } catch (Throwable t) {
                    // Throwable is caught, so the two RuntimeExceptions above, failures inside the
                    // loaders and Errors all end in onFailed.
                    synchronized (emojiCompat.e) {
                        CompatUtils fallback = emojiCompat.i;
                        if (fallback != null) {
                            fallback.onFailed(t);
                        }
                    }
                    emojiCompat.a();
                }
                return;
            }
            case 16: {
                androidx.fragment.app.s_2 fragment = (androidx.fragment.app.s_2) target;
                // e is passed on and then set to null, so this case never passes the same value
                // twice.
                fragment.O.f.e(fragment.e);
                fragment.e = null;
                return;
            }
            case 17: {
                C_2 lifecycleRegistry = (C_2) target;
                // ON_PAUSE is dispatched before ON_STOP. ON_STOP needs d to be set, which the
                // ON_PAUSE branch does.
                if (lifecycleRegistry.c == 0) {
                    lifecycleRegistry.d = true;
                    lifecycleRegistry.g.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (lifecycleRegistry.b == 0 && lifecycleRegistry.d) {
                    lifecycleRegistry.g.d(androidx.lifecycle.l_2.ON_STOP);
                    // e is set only when ON_STOP was dispatched. Example: c 0 and b 0 dispatch
                    // both events and set d and e; c 1, b 0 and d false dispatch nothing.
                    lifecycleRegistry.e = true;
                    return;
                }
                return;
            }
            case 18:
                ((com.google.android.material.timepicker.e_2) target).m();
                return;
            case 19: {
                // Only Button children that are not GONE (visibility 8) get an area.
                ArrayList container = new ArrayList<>();
                LinearLayout layout = (LinearLayout) target;
                int count = layout.getChildCount();
                for (int idx = 0; idx < count; idx++) {
                    View child = layout.getChildAt(idx);
                    if ((child instanceof Button) && child.getVisibility() != 8) {
                        container.add(child);
                    }
                }
                ShareSettingsHolder holder = null;
                // With no such buttons, holder stays null and nothing is posted.
                if (container.size() != 0) {
                    // Width and height are read once and used both for the whole-layout rect and
                    // for the sentinel.
                    int height = layout.getHeight();
                    int width = layout.getWidth();
                    // rect1 covers the whole layout from its top-left corner and is given to the
                    // splitter as its outer rect.
                    Rect rect1 = new Rect(0, 0, width, height);
                    ArrayList array = new ArrayList<>();
                    for (View view : (ArrayList<View>) container) {
                        // array holds one rect per button, in the order of container, until the
                        // sentinel is appended.
                        array.add(ViewBounds.getBounds(layout, view));
                    }
                    // The splitter's first argument follows the layout orientation, with 0 for
                    // horizontal.
                    AreaSplitter splitter = layout.getOrientation() == 0 ? new AreaSplitter(0, rect1) : new AreaSplitter(1, rect1);
                    // rect3 is the last button's rect, read before the sentinel is added.
                    Rect rect3 = (Rect) array.get(array.size() - 1);
                    // A sentinel rect after the last button gives every button a following rect.
                    // Example: a 100 by 50 layout whose last button ends at right 90 and bottom 50
                    // gets a sentinel starting at x 110, y 50.
                    array.add(new Rect(Math.max(0, width - rect3.right) + width, Math.max(0, height - rect3.bottom) + height, width, height));
                    Rect previous = new Rect(0, 0, 0, 0);
                    holder = new ShareSettingsHolder(layout);
                    int next;
                    // array has one more entry than container, so array.get(next) is always in
                    // range. previous carries the prior button's rect and starts empty.
                    for (int i = 0; i < container.size(); i = next) {
                        Rect rect = (Rect) array.get(i);
                        next = i + 1;
                        // Each split sees the rects before, at and after the current button.
                        // Example: with two buttons, the first gets (empty, rect0, rect1) and the
                        // second gets (rect0, rect1, sentinel).
                        Area area = splitter.split(previous, rect, (Rect) array.get(next));
                        // The entry built from this view is appended, so entries keep the buttons
                        // in child order.
                        View view = (View) container.get(i);
                        ((LinkedList) holder.entries).add(new ViewArea(view, area));
                        previous = rect;
                    }
                }
                if (holder != null) {
                    View host = (View) holder.host;
                    ViewAction runnable = new ViewAction(0, host);
                    // View.post queues the DispatchTask to run later on the UI thread, not inside
                    // this run().
                    host.post(new DispatchTask(holder, 2, runnable));
                }
                return;
            }
        }
    }
}
