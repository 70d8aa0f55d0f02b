/*
 * Library-internal cases that R8 merged into DispatchTask (a button bar's touch-target areas,
 * type 2; an androidx serial executor's guard, type 5; ProfileInstallerInitializer's delayed
 * install, type 6; Toolbar's touch delegates, type 12); nothing in the app posts them and they
 * don't compile against the libraries' public API, so they stand here, out of the build (see
 * README). run() cases verbatim and in their original order; type, owner and payload are
 * DispatchTask's fields.
 */
package app.task;

import touch.InsetsFactory;
import touch.TouchDelegateHelper;

import app.audio.AudioCodecManager;
import app.camera.CameraAction;
import app.camera.CameraController;
import app.camera.CameraSettings;
import app.camera.CaptureMode;
import app.camera.CommandFactory;
import app.camera.CommandRegistry;
import app.camera.CompatUtils;
import app.camera.RequestQueue;
import app.camera.WifiRemoteDevice;
import app.continuity.AdapterDisconnectListener;
import app.continuity.DeviceEventHandler;
import app.continuity.GuestStreamHostController;
import app.continuity.HostControllerBase;
import app.continuity.HostStreamingManager;
import app.pelmeria.ShareSettingsHolder;
import app.dispatch.CameraEffectNames;
import app.dispatch.PacketLogSupplier;
import app.dispatch.TaskRunnable;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.media.AvcEncoderConfig;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.EncodingSource;
import app.remotecamera.McfController;
import app.remotecamera.MediaCodecManager;
import app.rtp.ContinuitySession;
import app.rtp.RtpPacket;
import app.rtp.RtpPayloadExtractor;
import app.stream.MediaFeeder;
import app.streaming.ErrorCallback;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import app.task2.HandlerFactory;
import app.task2.MultiHandler;

import messaging.MessageSender;
import events.CameraEventListener;
import camera.sharing.CameraPreset;
import camera.sharing.MediaConfig;
import continuity.BoundServiceConnection;
import continuity.CommandSender;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.ContinuityMessage;
import continuity.GuestSessionManager;
import continuity.ListenerRegistry;
import continuity.McfControllerTask;
import continuity.SessionKeyCollector;
import continuity.SessionListener;
import continuity.SessionMessageReceiver;
import continuity.SessionRegistry;
import manager.ContinuityFileManager;
import exec.DelayedInstallTask;
import exec.ExecutionGuard;
import visitor.ViewVisitor;
import command.CommandPayload;
import listener.BaseMessageListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.samsung.android.hwresourceshare.setting.CameraShareSettingTile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * run() picks one of four jobs by type and casts owner and payload to whatever that job needs, so
 * a task whose fields don't match its type fails with ClassCastException. A type with no case
 * falls through the switch and returns without doing anything.
 */
final class DispatchTaskLibraryCases {
    public final void run() {
        switch (this.type) {
            case 2:
                ShareSettingsHolder holder = (ShareSettingsHolder) this.owner;
                // The unused getClass() makes a null holder fail here with a NullPointerException
                // before any view work.
                holder.getClass();
                // One helper rooted at the primary view collects every target. It takes them first
                // from each visitor in the secondary list, in list order, and then from the
                // visitor held in payload.
                TouchDelegateHelper touchDelegateHelper = new TouchDelegateHelper((View) holder.primary);
                Iterator iterator = ((LinkedList) holder.secondary).iterator();
                while (iterator.hasNext()) {
                    ((ViewVisitor) iterator.next()).accept(touchDelegateHelper);
                }
                ((ViewVisitor) this.payload).accept(touchDelegateHelper);
                int inset = TouchDelegateHelper.defaultInset;
                return;
            case 5:
                // Case 5 runs payload as the task and reports its end to the guard held in owner.
                Runnable task = (Runnable) this.payload;
                ExecutionGuard guard = (ExecutionGuard) this.owner;
                // guard.getClass() throws on a null guard before the task starts, so the task
                // never runs without a guard to report to.
                guard.getClass();
                // The finally block calls onTaskFinished() whether run() returns or throws, so the
                // guard hears of every end. An exception still goes on to the caller after it.
                try {
                    task.run();
                    return;
                } finally {
                    guard.onTaskFinished();
                }
            case 6:
                // Case 6 does no install work now. It only schedules one DelayedInstallTask built
                // from the Context in payload.
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.owner;
                initializer.getClass();
                // The task is posted through a handler created from the main looper, not from the
                // caller's looper.
                Handler mainHandler = HandlerFactory.create(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the install runs between 5000 and 5999 ms after
                // posting. The random part spreads the start across launches.
                int delay = new Random().nextInt(Math.max(1000, 1));
                // The Context from payload goes to the task unchanged, together with the fixed
                // value 1.
                mainHandler.postDelayed(new DelayedInstallTask((Context) this.payload, 1), 5000 + delay);
                return;
            case 12:
                int toolbarFlag = Toolbar.c0;
                // Case 12 expects owner to be a Toolbar and payload the ViewGroup whose touch
                // delegate is set.
                Toolbar toolbar = (Toolbar) this.owner;
                toolbar.getClass();
                ViewGroup viewGroup = (ViewGroup) this.payload;
                TouchDelegateHelper toolbarDelegate = new TouchDelegateHelper(viewGroup);
                boolean expanded = false;
                // When v(e) is false, e gets no target, and only visible menu items can make the
                // delegate worth installing.
                if (toolbar.v(toolbar.e)) {
                    int top = toolbar.e.getTop();
                    // bottomGap turns negative when e reaches past the group's bottom, and that
                    // value is passed on unclamped.
                    int bottomGap = viewGroup.getHeight() - toolbar.e.getBottom();
                    // The toolbar's view e is extended up to the top of the parent and down to its
                    // bottom. A 10 px top offset in a 56 px parent with e ending at 46 gives
                    // insets of 10 and 10.
                    toolbarDelegate.addTarget(toolbar.e, InsetsFactory.of(0, top, 0, bottomGap));
                    expanded = true;
                }
                int childCount = viewGroup.getChildCount();
                View actionMenuView = null;
                // Only the first ActionMenuView child is used, and only while it is VISIBLE, since
                // getVisibility() returns 0 for VISIBLE.
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof ActionMenuView) {
                        actionMenuView = child;
                        break;
                    }
                }
                if (actionMenuView != null && actionMenuView.getVisibility() == 0) {
                    // ActionMenuView is a ViewGroup, so its items are reached through getChildAt.
                    ViewGroup menuGroup = (ViewGroup) actionMenuView;
                    int menuChildCount = menuGroup.getChildCount();
                    for (int i = 0; i < menuChildCount; i++) {
                        View menuChild = menuGroup.getChildAt(i);
                        // Hidden items get no target but keep their index, so when item 0 is
                        // hidden no item gets the extra leading inset.
                        if (menuChild.getVisibility() == 0) {
                            // An item that has not been measured yet reports width 0 and gets
                            // insets of 0.
                            int halfWidth = menuChild.getMeasuredWidth() / 2;
                            // Each visible menu item is widened by half its own width. An item 48
                            // px wide gets 24 px, and only the first item also gets the extra on
                            // its leading side, so neighbouring items' touch areas do not overlap
                            // twice.
                            toolbarDelegate.addTarget(menuChild, InsetsFactory.of(i == 0 ? halfWidth : 0, halfWidth, 0, halfWidth));
                            expanded = true;
                        }
                    }
                }
                // The delegate is installed only if at least one target was added.
                if (expanded) {
                    // setTouchDelegate replaces any delegate the group already had.
                    viewGroup.setTouchDelegate(toolbarDelegate);
                    return;
                } else {
                    // When no target was added, the group's current touch delegate is left as it
                    // was.
                    return;
                }
        }
    }
}
