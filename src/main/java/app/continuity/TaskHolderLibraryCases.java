/*
 * Library-internal and Samsung Analytics SDK cases that R8 merged into TaskHolder (emoji2: emoji
 * span deletion and glyph check; ConstraintLayout: measure, layoutWidget, collectChains and the
 * type 17 holder; AppCompat TintTypedArray: getCachedDrawable and getFont; NotificationCompat's
 * builder (type 1) and a Fragment listener list; Kotlin reflect: types 2, 3, 5, 11 and 12; the
 * analytics start-up (type 4) and log sender (Task.run/getStatus)); the app never reaches them
 * and they don't compile against the libraries' public API, so they stand here, out of the build
 * (see README). Members verbatim and in their original order; type, primary, secondary and
 * auxiliary are TaskHolder's fields.
 */
package app.continuity;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.core.graphics.drawable.IconCompat;
import androidx.emoji2.text.c_2;
import androidx.emoji2.text.g;
import androidx.emoji2.text.m_2;
import androidx.emoji2.text.t_2;
import androidx.fragment.app.C_2;

import agreement.AgreementCallback;
import agreement.AgreementTask;

import analytics.AnalyticsTask;

import appinfo.AnalyticsUtil;

import cache.ObjectCache;

import checks.ParameterChecks;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.camera.CompatUtils;

import config.AnalyticsConfig;

import descriptors.TypeClassifier;

import app.pelmeria.DeviceConnectionHandler;

import dispatch.ShapeDispatcher;

import graphics.Flags;
import graphics.GlyphSupport;

import app.solreren.DeviceStateTracker;
import app.solreren.HwLog;

import icons.IconConverter;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import layout.LayoutContainer;
import layout.LayoutWidget;

import lockscreen.PacketLossListener;
import lockscreen.StatusRunnable;

import logging.AnalyticsLogger;
import logging.LogEntry;

import lookup.LookupTable;

import measurer.WidgetMeasurer;

import measuring.MeasureResult;

import metadata.MetadataTable;

import notification.ActionFlagsHelper;
import notification.ActionHelper;
import notification.AuthenticationHelper;
import notification.BuilderCompat;
import notification.ExtenderHelper;
import app.ui.NotificationAction;
import notification.NotificationParams;
import notification.PlatformHelper;
import notification.SemanticActionHelper;
import notification.SemanticHelper;

import pager.PagerHost;

import prefs.PrefsStore;

import ranges.ArgumentRange;

import records.LogRecord;

import resources.TypefaceLoader;

import sender.LogSender;
import sender.LogSenderHolder;

import app.support.CompositeStore;

import task.Task;

import text.TextDrawer;

import tracking.AnalyticsContext;

import app.dispatch.CameraEffectNames;

import widget.DrawableTintHelper;
import widget.FontLoadListener;

/**
 * Members share four slots whose meaning depends on the constructor that built the holder. Type 17
 * keeps a widget list, a reused MeasureResult and the owning LayoutContainer. Type 1 keeps the
 * Notification.Builder, the params and an extras Bundle, and type 11 keeps a TextDrawer, a
 * PagerHost and a c_2 object. Types 2, 3, 5 and 12 keep the values their constructors record.
 * Methods cast the slots without checking the type, so a call on a holder of another type throws
 * ClassCastException.
 */
final class TaskHolderLibraryCases {
    /**
     * Removes a whole emoji span in one keystroke instead of one char at a time. This only happens
     * with no modifier keys and a collapsed caret; -1 from Selection means there is no selection.
     * A false return leaves the key to normal handling.
     */
    public static boolean deleteEmojiSpan(Editable editable, KeyEvent keyEvent, boolean forward) {
        // Any held modifier, such as Shift or Ctrl, returns false at once, so modified deletes
        // keep their usual behavior.
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // A range selection, or no selection at all, skips the span logic, so ordinary deletion
        // handles the selected text.
        if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
            // With a collapsed range, getSpans also returns spans that only touch the caret, which
            // lets the boundary cases below match.
            t_2[] spans = editable.getSpans(selectionStart, selectionEnd, t_2.class);
            if (spans != null && spans.length > 0) {
                for (t_2 span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    // With a span at 3..5: a forward delete at 3 or a backspace at 5 removes 3..5.
                    // A caret at 4 removes it in either direction. Only the first matching span is
                    // deleted.
                    if ((forward && spanStart == selectionStart) || ((!forward && spanEnd == selectionStart) || (selectionStart > spanStart && selectionStart < spanEnd))) {
                        editable.delete(spanStart, spanEnd);
                        // True reports the key as consumed, so the caller does not delete again.
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Unlike getDrawable, there is no TypedArray fallback: a missing or non-reference attribute
     * gives null. The lookup runs under the helper's lock.
     */
    public Drawable getCachedDrawable(int i) {
        // hasValue is false for an attribute absent from the style, so nothing is resolved.
        if (((TypedArray) this.secondary).hasValue(i)) {
            int resourceId = ((TypedArray) this.secondary).getResourceId(i, 0);
            // getResourceId returns the default 0 when the value is not a resource reference, e.g.
            // a raw color, so that case also gives null.
            if (resourceId != 0) {
                DrawableTintHelper helper = DrawableTintHelper.getInstance();
                Context context = (Context) this.primary;
                Drawable drawable;
                // Locking on the singleton helper makes concurrent lookups through its cache run
                // one at a time.
                synchronized (helper) {
                    drawable = helper.cache.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Returns null when the attribute has no font resource or the context is restricted. Otherwise
     * the font loader is called with the callback.
     */
    public Typeface getFont(int i, int i2, FontLoadListener callback) {
        // The default 0 covers both an unset attribute and a value that is not a resource.
        int resourceId = ((TypedArray) this.secondary).getResourceId(i, 0);
        if (resourceId == 0) {
            return null;
        }
        // One TypedValue is made lazily and then reused by every later call on this holder.
        if (((TypedValue) this.auxiliary) == null) {
            this.auxiliary = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.auxiliary;
        ThreadLocal threadLocal = TypefaceLoader.cache;
        Context context = (Context) this.primary;
        // The check comes after the TypedValue is made, so a restricted context still leaves one
        // stored in auxiliary.
        if (context.isRestricted()) {
            return null;
        }
        // i2 and callback pass through unchanged; the two trailing flags are always true and
        // false.
        return TypefaceLoader.loadFont(context, resourceId, typedValue, i2, callback, true, false);
    }

    /**
     * metadata.c caches the glyph check: 0 means not yet checked, 1 means no glyph, 2 means it has
     * a glyph. The text is measured only on the first call for each metadata. Later calls just
     * read the cached answer.
     */
    public boolean hasEmojiGlyph(CharSequence charSequence, int i, int i2, m_2 metadata) {
        // Only the unchecked state 0 measures; states 1 and 2 skip straight to the answer below.
        if (metadata.c == 0) {
            // auxiliary is the c_2 object that the type 11 constructor stores.
            g glyphChecker = (g) this.auxiliary;
            MetadataTable table = metadata.c();
            int offset = table.fieldOffset(8);
            if (offset != 0) {
                ((ByteBuffer) table.buffer).getShort(offset + table.position);
            }
            c_2 defaultChecker = (c_2) glyphChecker;
            defaultChecker.getClass();
            ThreadLocal threadLocal = c_2.b;
            // The builder is created on each thread's first check and kept for that thread
            // afterwards.
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            // A per-thread builder avoids one allocation per check. It must be cleared first
            // because it still holds the previous call's text.
            StringBuilder sb = (StringBuilder) threadLocal.get();
            sb.setLength(0);
            // Copies chars i (inclusive) to i2 (exclusive). For i >= i2 the checked string is
            // empty.
            while (i < i2) {
                sb.append(charSequence.charAt(i));
                i++;
            }
            TextPaint textPaint = defaultChecker.a;
            // For "abcdef" with i = 2 and i2 = 4, the string checked is "cd".
            String sb2 = sb.toString();
            int flagsValue = Flags.value;
            // The answer is stored on the metadata, so every later call with the same metadata
            // reuses it.
            if (GlyphSupport.hasGlyph(textPaint, sb2)) {
                metadata.c = 2;
            } else {
                metadata.c = 1;
            }
        }
        // Any value other than 2 returns false.
        if (metadata.c == 2) {
            return true;
        }
        return false;
    }

    /**
     * Type 17. One MeasureResult is reused for every call: it is loaded with the widget's current
     * behaviors and size, passed to the measurer, and read back. The return value says whether the
     * measurer asked for a solver pass.
     */
    public boolean measure(int strategy, LayoutWidget widget, WidgetMeasurer measurer) {
        // Index 0 is the horizontal axis and 1 the vertical, in both dimensionBehaviors and
        // matchConstraintModes.
        int[] behaviors = widget.dimensionBehaviors;
        int horizontal = behaviors[0];
        MeasureResult result = (MeasureResult) this.secondary;
        result.horizontalBehavior = horizontal;
        result.verticalBehavior = behaviors[1];
        // The measurer starts from the widget's current measured size.
        result.horizontalDimension = widget.getMeasuredWidth();
        result.verticalDimension = widget.getMeasuredHeight();
        // Reset so that a true left on this shared result by the previous call is not returned
        // again.
        result.measuredNeedsSolverPass = false;
        result.measureStrategy = strategy;
        boolean horizontalMatch = result.horizontalBehavior == 3;
        boolean verticalMatch = result.verticalBehavior == 3;
        // A ratio counts only on a match-constraint axis and only when positive. E.g. with ratio
        // 1.5, horizontal behavior 3 and modes[0] 4, behavior 1 is passed; with modes[0] 0 it
        // stays 3; a ratio of 0 leaves both axes as they are.
        boolean horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f;
        boolean verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f;
        int[] modes = widget.matchConstraintModes;
        // A match-constraint axis with a positive ratio and mode 4 is switched to behavior 1
        // before measuring. The widget's own behaviors are left as they are.
        if (horizontalUseRatio && modes[0] == 4) {
            result.horizontalBehavior = 1;
        }
        if (verticalUseRatio && modes[1] == 4) {
            result.verticalBehavior = 1;
        }
        // Everything read back below comes from the result after this call.
        measurer.measure(widget, result);
        // The measured size and baseline are copied back onto the widget.
        widget.setWidth(result.measuredWidth);
        widget.setHeight(result.measuredHeight);
        widget.hasBaseline = result.measuredHasBaseline;
        widget.setBaseline(result.measuredBaseline);
        // Cleared so the shared result does not carry this strategy into the next call.
        result.measureStrategy = 0;
        return result.measuredNeedsSolverPass;
    }

    /**
     * Returns 0 for every type, type 4 included.
     */
    @Override
    public int getStatus() {
        switch (this.type) {
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Type 4 runs the analytics start-up. Every other type sends one log entry.
     */
    @Override
    public void run() {
        switch (this.type) {
            // For type 4, auxiliary is the AnalyticsTask, primary the AnalyticsContext and
            // secondary the Application.
            case 4:
                AnalyticsTask analyticsTask = (AnalyticsTask) this.auxiliary;
                // When the task is disabled nothing runs, not even the trace section.
                if (AnalyticsTask.isEnabled(analyticsTask)) {
                    Context context = (Context) analyticsTask.context;
                    String appVersion = AnalyticsUtil.getAppVersion(context);
                    // No stored version (first run): store the current one and apply config. Same
                    // version, or version unknown: re-apply config. A changed version only stores
                    // the new one, so config is not re-applied on that run.
                    String string = PrefsStore.getPrefs(context).getString("appVersionForInit", "");
                    // E.g. stored empty and current 2.0: store and apply. Stored 2.0 and current
                    // 2.0: apply again. Stored 2.0 and current 2.1: only store.
                    if (TextUtils.isEmpty(string)) {
                        context.getSharedPreferences("SamsungAnalyticsPrefs", 0).edit().putString("appVersionForInit", appVersion).apply();
                        // Reset always comes before apply, in both branches that configure.
                        AnalyticsConfig.resetConfig(context, (AnalyticsContext) this.primary);
                        AnalyticsConfig.applyConfig(context, (AnalyticsContext) this.primary);
                    } else if (string.equals(appVersion) || TextUtils.isEmpty(appVersion)) {
                        AnalyticsConfig.resetConfig(context, (AnalyticsContext) this.primary);
                        AnalyticsConfig.applyConfig(context, (AnalyticsContext) this.primary);
                    } else {
                        context.getSharedPreferences("SamsungAnalyticsPrefs", 0).edit().putString("appVersionForInit", appVersion).apply();
                    }
                    // Must stay paired with the endSection below on this path.
                    Trace.beginSection("RegisterLogSender sendLog");
                    Application application = (Application) this.secondary;
                    DeviceStateTracker tracker = new DeviceStateTracker(application, (AnalyticsContext) this.primary);
                    // Each stored entry is a pending agreement that gets sent again with its saved
                    // timestamp. Values must be Long, or the cast throws.
                    for (Map.Entry entry : application.getSharedPreferences("SATerms", 0).getAll().entrySet()) {
                        String str = (String) entry.getKey();
                        long longValue = ((Long) entry.getValue()).longValue();
                        AnalyticsLogger.log("Send previous agreement, timestamp : " + longValue);
                        ShapeDispatcher dispatcher = ShapeDispatcher.getInstance();
                        AnalyticsContext trackerContext = (AnalyticsContext) tracker.callbackProxy;
                        String str2 = trackerContext.tid;
                        AgreementCallback callback = new AgreementCallback(tracker, str, longValue);
                        dispatcher.getClass();
                        // Each task carries the tracker's tid, the entry key and its timestamp,
                        // with a callback bound to the same key and time.
                        ShapeDispatcher.post(new AgreementTask(str2, str, longValue, callback));
                    }
                    // The tracker's state is read once, after all stored agreements are queued. It
                    // picks both the broadcast action and whether anything more is sent.
                    int i = tracker.lastState;
                    AnalyticsContext trackerContext2 = (AnalyticsContext) tracker.callbackProxy;
                    // In state 3 both the broadcast and the new agreement are skipped.
                    if (i != 3) {
                        // The broadcast goes out only at log level 2 or above. At exactly 2 the
                        // matching record is also marked flushed.
                        if (AnalyticsConfig.logLevel >= 2) {
                            AnalyticsLogger.log("Send broadcast for " + CameraEffectNames.actionName(i) + ", tid : " + trackerContext2.tid);
                            Intent intent = new Intent();
                            // The broadcast goes to a single package, with the action chosen by
                            // state and agree always false.
                            intent.setPackage("com.sec.android.diagmonagent");
                            intent.setAction(CameraEffectNames.actionName(i));
                            intent.putExtra("tid", trackerContext2.tid);
                            intent.putExtra("agree", false);
                            // Only state 2 attaches the event types 10 and 11.
                            if (i == 2) {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(10);
                                arrayList.add(11);
                                intent.putIntegerArrayListExtra("event_type", arrayList);
                            }
                            application.sendBroadcast(intent);
                            if (AnalyticsConfig.logLevel == 2) {
                                ((LogRecord) AnalyticsLogger.getRecord(application, 2, trackerContext2)).flushed = true;
                            }
                        }
                        // The new agreement is stamped with the current time, not a stored one.
                        long currentTimeMillis = System.currentTimeMillis();
                        AnalyticsLogger.log("Send agreement, timestamp : " + currentTimeMillis);
                        ShapeDispatcher agreementDispatcher = ShapeDispatcher.getInstance();
                        String str3 = trackerContext2.tid;
                        // The key for this new agreement comes from the tracker's listeners slot,
                        // read as a String.
                        String str4 = (String) tracker.listeners;
                        AgreementCallback agreementCallback = new AgreementCallback(tracker, str4, currentTimeMillis);
                        agreementDispatcher.getClass();
                        ShapeDispatcher.post(new AgreementTask(str3, str4, currentTimeMillis, agreementCallback));
                    }
                    Trace.endSection();
                    return;
                }
                return;
            default:
                // For other types, auxiliary is the AnalyticsContext, primary the LogEntry and
                // secondary the sender holder. The entry's type is turned into a name and sent
                // with its timestamp and message.
                AnalyticsContext analyticsContext = (AnalyticsContext) this.auxiliary;
                // A failed send is logged and dropped. Nothing here retries it.
                try {
                    ((LogSender) ((LogSenderHolder) this.secondary)).send(analyticsContext.tid, CameraEffectNames.typeName(((LogEntry) this.primary).type), ((LogEntry) this.primary).timestamp, ((LogEntry) this.primary).message);
                    return;
                } catch (Exception e2) {
                    AnalyticsLogger.logError("failed to send log" + e2.getMessage());
                    return;
                }
        }
    }

    /**
     * The offsets are zeroed while the new position is set, then restored. A negative saved offset
     * comes back as 0: saved -5 becomes 0, saved 8 stays 8. The owner is then told the layout id
     * and updated.
     */
    public void layoutWidget(LayoutContainer container, int i, int i2, int i3) {
        // The offsets are saved before they are zeroed, so setX and setY run with both offsets at
        // 0.
        int savedOffsetX = container.offsetX;
        int savedOffsetY = container.offsetY;
        container.offsetX = 0;
        container.offsetY = 0;
        container.setX(i2);
        container.setY(i3);
        if (savedOffsetX < 0) {
            container.offsetX = 0;
        } else {
            container.offsetX = savedOffsetX;
        }
        if (savedOffsetY < 0) {
            container.offsetY = 0;
        } else {
            container.offsetY = savedOffsetY;
        }
        LayoutContainer owner = (LayoutContainer) this.auxiliary;
        // layoutId is set before updateLayout runs on the owner held in auxiliary, not on the
        // container passed in.
        owner.layoutId = i;
        owner.updateLayout();
    }


    /**
     * Rebuilds the list from scratch with the children that match constraints on either axis
     * (behavior 3). The container is marked changed even when the list ends up empty.
     */
    public void collectChains(LayoutContainer container) {
        ((ArrayList) this.primary).clear();
        // The size is read once, so children added during the loop are not visited.
        int size = container.children.size();
        for (int i = 0; i < size; i++) {
            LayoutWidget widget = (LayoutWidget) container.children.get(i);
            int[] behaviors = widget.dimensionBehaviors;
            // A widget that matches on both axes is added once, not twice.
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                ((ArrayList) this.primary).add(widget);
            }
        }
        container.dirtyState.changed = true;
    }

    /**
     * Type 1: primary is the platform Notification.Builder, secondary the params, and auxiliary
     * the extras bundle. Flag bits follow the platform Notification flags: 2 ongoing, 8 alert
     * once, 16 auto-cancel, 128 high priority (full-screen).
     */
    public TaskHolder(NotificationParams params) {
        this.type = 1;
        new ArrayList();
        this.auxiliary = new Bundle();
        this.secondary = params;
        Context context = params.context;
        String channelId = params.channelId;
        // The builder is created for the params' channel. An empty channel id also skips the
        // clearing of sound, lights and vibration near the end.
        Notification.Builder builder = BuilderCompat.createBuilder(context, channelId);
        this.primary = builder;
        Notification notification = params.notification;
        // Most fields come from the params' template notification, and the title and content
        // intent from params. Content text, info, full-screen intent, number and progress are
        // emptied. E.g. flags 18 (2 + 16) gives ongoing and auto-cancel but not alert-once.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView)
                .setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(params.contentTitle).setContentText(null)
                .setContentInfo(null).setContentIntent(params.contentIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        // Large icon, subtext, chronometer and priority get fixed values rather than template
        // values.
        ActionHelper.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        for (NotificationAction action : (ArrayList<NotificationAction>) params.actions) {
            // With no icon and resId 0, the action is built without an icon.
            if (action.icon == null) {
                int resId = action.resId;
                if (resId != 0) {
                    // The icon resolved from resId is stored back on the action, so the caller's
                    // action is changed.
                    action.icon = IconCompat.a(resId);
                }
            }
            IconCompat iconCompat = action.icon;
            Notification.Action.Builder createAction = ActionHelper.createAction(iconCompat != null ? IconConverter.toIcon(iconCompat, null) : null, action.title, action.actionIntent);
            Bundle bundle = action.extras;
            // The extras are copied, so the action's own bundle does not get the support keys.
            Bundle bundle2 = bundle != null ? new Bundle(bundle) : new Bundle();
            // Generated replies come from the action. Semantic action 0, not contextual and no
            // authentication are the same for every action. Each setting goes into the platform
            // action and, where a key exists, into the support extras too.
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            bundle2.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            SemanticHelper.setAllowGeneratedReplies(createAction, allowGeneratedReplies);
            bundle2.putInt("android.support.action.semanticAction", 0);
            SemanticActionHelper.setSemanticAction(createAction, 0);
            ActionFlagsHelper.setContextual(createAction, false);
            AuthenticationHelper.setAuthenticationRequired(createAction, false);
            bundle2.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            ExtenderHelper.addExtras(createAction, bundle2);
            // Actions are added in list order, so their order on the notification follows
            // params.actions.
            ExtenderHelper.addAction((Notification.Builder) this.primary, ExtenderHelper.buildAction(createAction));
        }
        Bundle bundle3 = params.extras;
        // The params' extras are merged into this holder's bundle before the car extensions are
        // added below.
        if (bundle3 != null) {
            ((Bundle) this.auxiliary).putAll(bundle3);
        }
        ((Notification.Builder) this.primary).setShowWhen(params.showWhen);
        ExtenderHelper.setLocalOnly((Notification.Builder) this.primary, false);
        ExtenderHelper.setGroup((Notification.Builder) this.primary, null);
        ExtenderHelper.setSortKey((Notification.Builder) this.primary, null);
        ExtenderHelper.setGroupSummary((Notification.Builder) this.primary, false);
        PlatformHelper.setCategory((Notification.Builder) this.primary, null);
        PlatformHelper.setColor((Notification.Builder) this.primary, 0);
        PlatformHelper.setVisibility((Notification.Builder) this.primary, 0);
        PlatformHelper.setPublicVersion((Notification.Builder) this.primary, null);
        // Sound and audio attributes are copied from the template here and are cleared again below
        // when a channel is set.
        PlatformHelper.setSound((Notification.Builder) this.primary, notification.sound, notification.audioAttributes);
        ArrayList arrayList = params.people;
        // A null or empty people list adds nobody.
        if (arrayList != null && !arrayList.isEmpty()) {
            for (String person : (ArrayList<String>) arrayList) {
                PlatformHelper.addPerson((Notification.Builder) this.primary, person);
            }
        }
        // Hidden actions are written into the car extensions bundle under the keys "0", "1", … by
        // list index. They go both into params.extras (created if null and changed in place) and
        // into this holder's own copy.
        ArrayList arrayList2 = params.invisibleActions;
        // invisibleActions is read without a null check, so it must be non-null, though it may be
        // empty. E.g. two hidden actions end up under the keys "0" and "1" in "invisible_actions".
        if (arrayList2.size() > 0) {
            if (params.extras == null) {
                params.extras = new Bundle();
            }
            // An existing car extensions bundle is kept and extended, so the keys already in it
            // stay.
            Bundle bundle4 = params.extras.getBundle("android.car.EXTENSIONS");
            if (bundle4 == null) {
                bundle4 = new Bundle();
            }
            // bundle4 is the params' bundle, updated in place; bundle5 is the separate copy for
            // this holder's extras.
            Bundle bundle5 = new Bundle(bundle4);
            Bundle bundle6 = new Bundle();
            for (int i3 = 0; i3 < arrayList2.size(); i3++) {
                String num2 = Integer.toString(i3);
                NotificationAction action2 = (NotificationAction) arrayList2.get(i3);
                Bundle bundle7 = new Bundle();
                if (action2.icon == null) {
                    int resId2 = action2.resId;
                    if (resId2 != 0) {
                        action2.icon = IconCompat.a(resId2);
                    }
                }
                IconCompat iconCompat2 = action2.icon;
                // The icon is stored as the int from b(), or 0 when the action has no icon.
                bundle7.putInt("icon", iconCompat2 != null ? iconCompat2.b() : 0);
                bundle7.putCharSequence("title", action2.title);
                bundle7.putParcelable("actionIntent", action2.actionIntent);
                Bundle bundle8 = action2.extras;
                Bundle bundle9 = bundle8 != null ? new Bundle(bundle8) : new Bundle();
                bundle9.putBoolean("android.support.allowGeneratedReplies", action2.allowGeneratedReplies);
                bundle7.putBundle("extras", bundle9);
                // Hidden actions also always get null remote inputs and semantic action 0.
                bundle7.putParcelableArray("remoteInputs", null);
                bundle7.putBoolean("showsUserInterface", action2.showsUserInterface);
                bundle7.putInt("semanticAction", 0);
                bundle6.putBundle(num2, bundle7);
            }
            bundle4.putBundle("invisible_actions", bundle6);
            // The same bundle6 goes into both, so the two extensions bundles share its contents.
            bundle5.putBundle("invisible_actions", bundle6);
            if (params.extras == null) {
                params.extras = new Bundle();
            }
            params.extras.putBundle("android.car.EXTENSIONS", bundle4);
            ((Bundle) this.auxiliary).putBundle("android.car.EXTENSIONS", bundle5);
        }
        ((Notification.Builder) this.primary).setExtras(params.extras);
        // Remote input history, badge type, settings text, shortcut id, timeout and group alert
        // behavior get fixed empty values.
        SemanticHelper.setRemoteInputHistory((Notification.Builder) this.primary, null);
        BuilderCompat.setBadgeIconType((Notification.Builder) this.primary, 0);
        BuilderCompat.setSettingsText((Notification.Builder) this.primary, null);
        BuilderCompat.setShortcutId((Notification.Builder) this.primary, null);
        BuilderCompat.setTimeoutAfter((Notification.Builder) this.primary, 0L);
        BuilderCompat.setGroupAlertBehavior((Notification.Builder) this.primary, 0);
        // With a channel set, sound, lights and vibration come from the channel, so the
        // per-notification values are cleared.
        if (!TextUtils.isEmpty(channelId)) {
            ((Notification.Builder) this.primary).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        Iterator it2 = params.personList.iterator();
        if (it2.hasNext()) {
            CameraEffectNames.handleItem(it2.next());
            throw null;
        }
        // allowSystemActions is the last value taken from params; bubble metadata is always null.
        ActionFlagsHelper.setAllowSystemActions((Notification.Builder) this.primary, params.allowSystemActions);
        ActionFlagsHelper.setBubbleMetadata((Notification.Builder) this.primary, null);
    }

    /**
     * Walks the CopyOnWriteArrayList in primary over a snapshot, so listeners added or removed
     * during the loop do not change this pass. For each element, s() is called on its a field.
     */
    public void notifyListeners() {
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        while (it.hasNext()) {
            ((C_2) it.next()).a.s();
        }
    }


    /**
     * Type 5: auxiliary starts as a new, empty ConcurrentHashMap owned by this holder.
     */
    public TaskHolder(LookupTable table, CompositeStore compositeStore) {
        this.type = 5;
        this.primary = table;
        this.secondary = compositeStore;
        this.auxiliary = new ConcurrentHashMap();
    }


    /**
     * Type 2: the range is required and checked before any slot is set.
     */
    public TaskHolder(ArgumentRange range, Method[] methodArr, Method method) {
        // Only the range is checked; the method array and the method are stored as given, null
        // included.
        this.type = 2;
        ParameterChecks.checkParameter(range, "argumentRange");
        this.primary = range;
        this.secondary = methodArr;
        this.auxiliary = method;
    }


    /**
     * Type 3: the classifier and the argument list are both required.
     */
    public TaskHolder(TypeClassifier classifier, List list, TaskHolder holder) {
        // holder is not checked, so it may be null.
        this.type = 3;
        ParameterChecks.checkParameter(classifier, "classifierDescriptor");
        ParameterChecks.checkParameter(list, "arguments");
        this.primary = classifier;
        this.secondary = list;
        this.auxiliary = holder;
    }


    /**
     * Type 12: the context and location manager are kept alongside a new, empty ObjectCache in
     * auxiliary.
     */
    public TaskHolder(Context context, LocationManager locationManager) {
        this.type = 12;
        this.auxiliary = new ObjectCache();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * Type 17 sets up the slots that measure, collectChains and layoutWidget use. They are the
     * list that collectChains rebuilds, the MeasureResult that measure reuses, and the container
     * whose layout layoutWidget updates.
     */
    public TaskHolder(LayoutContainer container) {
        this.type = 17;
        this.primary = new ArrayList();
        this.secondary = new MeasureResult();
        this.auxiliary = container;
    }

    /**
     * Type 11: auxiliary keeps the c_2 object that hasEmojiGlyph reads back; the drawer and host
     * fill primary and secondary.
     */
    public TaskHolder(PagerHost host, TextDrawer drawer, c_2 checker) {
        this.type = 11;
        this.primary = drawer;
        this.secondary = host;
        this.auxiliary = checker;
    }
}
