/*
 * Runs the screen shown over the keyguard while this device shares its camera, and possibly its
 * mic, with a peer. onCreate pulls the shared device and stream state from the
 * GuestStreamHostController singleton, registers listeners with TaskHolder, builds the buttons and
 * sets a blurred wallpaper as the background. onDestroy undoes that registration and drops the
 * view references. Pause and resume go through togglePlayback, which sends RTP control messages
 * through the controller and rewrites the ongoing notification so the button and the notification
 * agree. The lifecycle callbacks tie streaming to visibility: onStart requests the RTSP
 * connection, onStop pauses a playing stream while the screen is on, and onResume resumes a paused
 * one.
 */
package com.samsung.android.hwresourceshare.sharing;

import com.samsung.android.hwresourceshare.R;
import app.ui.NotificationAction;

import app.state.StreamState;

import app.cameraeffects.CameraEffectsView;

import app.camera.CompatUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.graphics.SemGfxImageFilter;
import com.samsung.android.hwresourceshare.CSApp;
import com.samsung.android.hwresourceshare.service.CSNotificationListenerService;

import androidx.appcompat.app.AppCompatActivity;

import app.remotecamera.CameraCodecManager;

import app.solreren.HwLog;
import app.solreren.CsNotificationManager;
import app.solreren.CsPreferences;
import app.solreren.DeviceStateTracker;
import app.solreren.GuestNameSupplier;
import app.solreren.SystemUtils;
import app.solreren.ConnectUtils;

import camera.sharing.CameraShareDevice;

import app.effectspanel.EffectsPanel;

import overlay.PreviewOverlay;

import lockscreen.PeerStatusRunnable;
import lockscreen.PacketLossListener;
import lockscreen.ButtonClickListener;
import lockscreen.WindowFocusListener;

import app.continuity.GuestStreamHostController;
import app.continuity.TaskHolder;
import app.continuity.DeviceStateCallback;
import app.continuity.CameraCallbackRelay;

import app.pelmeria.DeviceConnectionHandler;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SharingActivity extends AppCompatActivity {
    /**
     * Compared with cameraMode in updateCameraVisibility; that mode selects PeerStatusRunnable
     * variant 1.
     */
    public static final int INITIAL_MODE = 0;

    /**
     * Created and registered with DeviceStateTracker only on foldable devices, so it stays null
     * elsewhere; onDestroy removes it under the same foldable check.
     */
    public DeviceStateCallback displayListener;
    public final PacketLossListener eventListener;
    public ImageView backgroundView;
    public ImageButton cameraButton;
    public CameraShareDevice sharingInfo;
    public StreamState streamingState;
    /**
     * Capacity of one, so at most one deferred toggle can wait at a time; offer returns false
     * while a token is already queued.
     */
    public LinkedBlockingQueue<Object> tapQueue;
    public ImageView logoView;
    public Button optionButton;
    /**
     * Not set in this class; onStart and onResume finish the activity when it holds 2.
     */
    public int lockState;
    public Button playPauseButton;
    /**
     * Configuration orientation recorded at save time, -1 when unknown; onResume compares it with
     * the current orientation to tell a rotation from a real return.
     */
    public int previousOrientation;
    public int cameraMode;
    public TextView titleText;
    public final DeviceConnectionHandler streamingListener;
    /**
     * SystemClock.elapsedRealtime of the last toggle that acted, in milliseconds; starting at 0
     * lets the first toggle act at once unless the device booted less than a second ago.
     */
    public long lastActionTime;
    public ImageButton switchButton;
    public CameraEffectsView effectView;
    public PreviewOverlay overlayController;
    public TextView infoText;
    public TextView detailText;
    public CSNotificationListenerService notificationService;
    public GuestStreamHostController mcfController;

    /**
     * Only fields are initialised here; views and the controller are bound later in onCreate and
     * onResume.
     */
    public SharingActivity() {
        this.previousOrientation = -1;
        this.cameraMode = -1;
        this.lastActionTime = 0L;
        this.backgroundView = null;
        this.playPauseButton = null;
        this.optionButton = null;
        this.switchButton = null;
        this.cameraButton = null;
        this.logoView = null;
        this.titleText = null;
        this.infoText = null;
        this.detailText = null;
        this.effectView = null;
        this.overlayController = null;
        this.notificationService = null;
        this.tapQueue = new LinkedBlockingQueue<>(1);
        // Registered through TaskHolder.addListener in onCreate and removed from TaskHolder's
        // secondary list in onDestroy.
        this.streamingListener = new DeviceConnectionHandler(2, this);
        // Added with addIfAbsent to TaskHolder's auxiliary list, so a second onCreate on the same
        // instance does not register it twice.
        this.eventListener = new PacketLossListener(this);
    }

    /**
     * Static so listeners can push state without a direct reference. While paused, the button
     * offers Resume, the camera controls are GONE (8) and the effect menu is hidden; while playing
     * the button offers Pause and the controls are VISIBLE (0). The effect menu is never made
     * visible here.
     */
    public static void applyStreamingState(SharingActivity activity, boolean paused) {
        // Runs before the view checks, so the notification follows the new state even when buttons
        // are missing; it reads sharingInfo, which onDestroy clears.
        activity.updateStreamingNotification(paused);
        if (activity.playPauseButton != null) {
            activity.playPauseButton.setText(paused ? R.string.lock_screen_resume : R.string.lock_screen_pause);
        }

        boolean enabled = !paused;
        HwLog.info("[HWRS_CS]LockScreenActivity", "enabled : " + enabled);

        int visibility = enabled ? 0 : 8;
        if (activity.switchButton != null) {
            CameraEffectsView effect = activity.effectView;
            // The panel cast is needed because the field is typed more broadly; the menu is closed
            // only on the way into pause.
            if (effect != null && effect.panel != null && !enabled) {
                ((EffectsPanel) effect.panel).menuView.setVisibility(8);
            }
            activity.switchButton.setVisibility(visibility);
        }
        // cameraButton is bound only when video is sent, so without video only the button text and
        // notification change.
        if (activity.cameraButton != null) {
            activity.cameraButton.setVisibility(visibility);
        }
    }

    /**
     * With true, a local broadcast first asks the rest of the app to stop the lock screen; with
     * false, as when there is no sharing device, the activity just leaves. finishAndRemoveTask
     * also drops the task from recents.
     */
    public final void terminateLockActivity(boolean closeRealSink) {
        HwLog.info("[HWRS_CS]LockScreenActivity", "terminate lock activity");
        if (closeRealSink) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.samsung.android.hwresourceshare.stop_lockscreen"));
        }
        finishAndRemoveTask();
    }

    public final void switchCamera() {
        GuestStreamHostController controller = this.mcfController;
        HwLog.info("[HWRS_CS]McfControllerImplHost", "switch camera with host button");
        // Applies effect 5 with argument 0 on the codec manager, only while the stream is playing
        // and a codec manager exists; otherwise it logs a warning or does nothing.
        if (!controller.getStreamState().isPlaying()) {
            HwLog.warn("[HWRS_CS]McfControllerImplHost", "do not support camera effects when not playing");
        } else {
            CameraCodecManager codecManager = controller.cameraCodecManager;
            if (codecManager != null) {
                codecManager.applyHostEffect(5, 0);
            }
        }
    }

    /**
     * Acts on the current pending flag: a pending stream is resumed, anything else is paused, and
     * the button and notification are rewritten to offer the opposite action.
     */
    public final void togglePlayback(boolean pending) {
        if (this.playPauseButton == null) {
            HwLog.error("[HWRS_CS]LockScreenActivity", "not initialized");
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            // Within one second of the last toggle, queue a single retry instead of acting now
            if (currentTime - this.lastActionTime < 1000L) {
                // Example: the last toggle acted at 10,000 ms and a tap comes at 10,400; 400 is
                // under 1000, the empty queue takes the token, and PeerStatusRunnable 2 is posted
                // 600 ms later at 10,600. A tap at 10,500 finds the queue full and is dropped;
                // lastActionTime moves for neither tap.
                if (this.tapQueue.offer(new Object())) {
                    long remaining = 1000L - (SystemClock.elapsedRealtime() - this.lastActionTime);
                    new Handler(Looper.getMainLooper()).postDelayed(new PeerStatusRunnable(this, 2), remaining);
                }
            } else {
                this.lastActionTime = SystemClock.elapsedRealtime();
                StreamState state = this.streamingState;
                if (state != null) {
                    // Pending means paused here, so resume sends playStreamingRTP and the button
                    // then offers Pause.
                    if (state.isPending()) {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "resume streaming");
                        this.mcfController.sendMessage("playStreamingRTP".concat(""));
                        this.playPauseButton.setText(R.string.lock_screen_pause);
                    } else {
                        HwLog.info("[HWRS_CS]LockScreenActivity", "pause streaming");
                        this.mcfController.sendMessage("pauseStreamingRTP".concat(""));
                        this.playPauseButton.setText(R.string.lock_screen_resume);
                    }
                    // The notification gets the inverse of the pending flag as read after the
                    // message is sent.
                    updateStreamingNotification(!this.streamingState.isPending());
                }
                // pendingStart records the caller's flag only while the stream is pending;
                // onResume reads it to decide whether to resume by itself.
                if (this.streamingState.isPending()) {
                    this.mcfController.pendingStart = pending;
                }
            }
        }
    }

    /**
     * Does nothing when the camera button was never bound. Active device states post
     * PeerStatusRunnable 0, INITIAL_MODE posts variant 1, and any other mode leaves the button as
     * it is. Both are posted to the UI thread because callers may be on other threads.
     */
    public final void updateCameraVisibility() {
        if (this.cameraButton == null) {
            return;
        }
        if (DeviceStateTracker.isActiveState(this.cameraMode)) {
            this.runOnUiThread(new PeerStatusRunnable(this, 0));
        } else if (this.cameraMode == INITIAL_MODE) {
            this.runOnUiThread(new PeerStatusRunnable(this, 1));
        }
    }

    public final void updateStreamingNotification(boolean isPaused) {
        // Builds the ongoing notification on CsNotificationManager's channel and posts it under a
        // fixed id, so each call replaces the last one instead of adding another.
        CsNotificationManager manager = CsNotificationManager.getInstance(this);
        CameraShareDevice info = this.sharingInfo;
        String deviceName = info.deviceName;
        // The device type picks the text; receiving means the host's audio (mic) is shared too.
        int mode = info.codecType;
        boolean withMic = info.receiving;
        HwLog.debug("[HWRS_CS]CSNotificationManager", "create streaming notification");
        manager.createChannel();

        // A null device name falls back to the name from GuestNameSupplier, so the title never
        // formats a null.
        String displayName = (String) Optional.ofNullable(deviceName).orElseGet(new GuestNameSupplier());

        String description = withMic ? "Sharing camera and mic" : "Sharing camera";
        Context context = (Context) manager.context;
        // Example: codecType 2 with receiving true gives notification_host_tablet_camera_and_mic.
        // Type 5 picks the host-device strings. Any other type keeps the English text set just
        // above.
        if (mode != 2) {
            if (mode == 5) {
                description = context.getResources().getString(withMic ? R.string.notification_host_device_camera_and_mic : R.string.notification_host_device_camera);
            }
        } else {
            description = context.getResources().getString(withMic ? R.string.notification_host_tablet_camera_and_mic : R.string.notification_host_tablet_camera_only);
        }

        String title = String.format(context.getResources().getString(withMic ? R.string.lock_screen_camera_shared_with_mic : R.string.lock_screen_camera_shared_with), displayName);

        String contentBody = description;

        String showPackage = context.getPackageName();
        // Every intent is pinned to this app's package, so only receivers inside the app get the
        // click broadcasts.
        Intent showIntent = new Intent("com.samsung.android.hwresourceshare.clicked_show");
        showIntent.setPackage(showPackage);
        PendingIntent openAppIntent = manager.createPendingIntent(showIntent);

        String pauseResumeText;
        if (isPaused) {
            pauseResumeText = context.getResources().getString(R.string.lock_screen_resume);
        } else {
            pauseResumeText = context.getResources().getString(R.string.lock_screen_pause);
        }

        HwLog.warn("[HWRS_CS]CSNotificationManager", "pause text : " + pauseResumeText);

        String pausePackage = context.getPackageName();
        Intent pauseIntent = new Intent("com.samsung.android.hwresourceshare.clicked_pause");
        pauseIntent.setPackage(pausePackage);
        PendingIntent pausePendingIntent = manager.createPendingIntent(pauseIntent);

        String resumePackage = context.getPackageName();
        Intent resumeIntent = new Intent("com.samsung.android.hwresourceshare.clicked_resume");
        resumeIntent.setPackage(resumePackage);
        PendingIntent resumePendingIntent = manager.createPendingIntent(resumeIntent);

        // The one toggle action carries the resume intent when paused and the pause intent when
        // playing, matching the text chosen above.
        PendingIntent actionIntent = isPaused ? resumePendingIntent : pausePendingIntent;

        String disconnectPackage = context.getPackageName();
        Intent disconnectIntent = new Intent("com.samsung.android.hwresourceshare.clicked_disconnect");
        disconnectIntent.setPackage(disconnectPackage);
        PendingIntent disconnectPendingIntent = manager.createPendingIntent(disconnectIntent);
        String disconnectText = context.getResources().getString(R.string.lock_screen_disconnect);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CsNotificationManager.CHANNEL_ID);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.addAction(new NotificationAction(pauseResumeText, actionIntent));
        builder.addAction(new NotificationAction(disconnectText, disconnectPendingIntent));
        builder.setContentIntent(openAppIntent);
        // The content title carries the sharing description, while the device-name title goes into
        // the style text. Both are cut to the notification length limit.
        builder.setContentTitle(contentBody);
        builder.setShowWhen(false);
        // Ongoing, so the user cannot swipe it away while sharing lasts; the lack of a timestamp
        // keeps it stable across the repeated re-posts.
        builder.setOngoing(true);

        NotificationCompat.BigTextStyle settings = new NotificationCompat.BigTextStyle();
        settings.bigText(title);
        builder.setStyle(settings);

        // Posting again under id 1339 updates the existing notification in place.
        Notification notification = builder.build();
        ((NotificationManager) manager.manager).notify(1339, notification);
    }

    @Override
    public final void onBackPressed() {
        // While the preview overlay is showing, Back refreshes it with the inverse of the pending
        // flag and does not leave the activity.
        PreviewOverlay ctrl = this.overlayController;
        if (ctrl != null && ctrl.visible) {
            ctrl.refresh(!this.streamingState.isPending());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        HwLog.info("[HWRS_CS]LockScreenActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        // Only a recreated activity has a saved orientation; a fresh launch keeps -1.
        if (savedInstanceState != null) {
            this.previousOrientation = savedInstanceState.getInt("mPreviousOrientation");
            HwLog.debug("[HWRS_CS]LockScreenActivity", "Previous Orientation" + this.previousOrientation);
        }

        this.mcfController = GuestStreamHostController.getInstance(this);
        // Leaves before any listener or layout setup, and without the stop broadcast, when the
        // controller has no sharing device.
        if (this.mcfController.hasNoSharingDevice()) {
            HwLog.error("[HWRS_CS]LockScreenActivity", "no sharing device");
            terminateLockActivity(false);
            return;
        }

        this.sharingInfo = this.mcfController.getLocalDevice();
        this.streamingState = this.mcfController.getStreamState();
        CopyOnWriteArrayList eventListeners = (CopyOnWriteArrayList) TaskHolder.getInstance().auxiliary;
        eventListeners.addIfAbsent(this.eventListener);
        HwLog.debug("[HWRS_CS]McfEventPublisher", "add listener : " + eventListeners.size());
        TaskHolder.getInstance().addListener(this.streamingListener);
        // Stores this task's id on CSApp in a static field for use elsewhere in the app.
        CSApp.streamTaskId = this.getTaskId();
        this.notificationService = new CSNotificationListenerService();
        this.notificationService.startListener(this);

        if (SystemUtils.isFoldable()) {
            this.displayListener = new DeviceStateCallback(1, this);
            DeviceStateTracker.getInstance(this).addListener(this.displayListener);
        }

        this.setContentView(R.layout.activity_lock_screen);
        // Mode 1 is the short-edges cutout mode and flag 512 is FLAG_LAYOUT_NO_LIMITS, so the
        // background can draw under the cutout and system bars. The activity also shows over the
        // keyguard and turns the screen on.
        this.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener());
        this.getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        this.getWindow().setFlags(512, 512);
        this.setShowWhenLocked(true);
        this.setTurnScreenOn(true);

        // The TOAST_TYPE extra picks a long toast: 1 for Wi-Fi turned on, 2 for rear camera
        // forced, and 0 or any other value for none.
        int toastType = this.getIntent().getIntExtra("TOAST_TYPE", 0);
        HwLog.info("[HWRS_CS]LockScreenActivity", "Toast Type : " + toastType);
        if (toastType == 1) {
            Toast.makeText(this, this.getString(R.string.share_wifi_turned_on), 1).show();
        } else if (toastType == 2) {
            Toast.makeText(this, this.getString(R.string.toast_rear_camera_forced), 1).show();
        }

        this.logoView = (ImageView) this.findViewById(R.id.app_icon);
        this.titleText = (TextView) this.findViewById(R.id.description_help);
        CameraShareDevice info = this.sharingInfo;
        String deviceName = info.deviceName;
        // Same title rule as the notification, but the raw device name is used here without the
        // GuestNameSupplier fallback.
        String format = info.receiving ? this.getResources().getString(R.string.lock_screen_camera_shared_with_mic) : this.getResources().getString(R.string.lock_screen_camera_shared_with);
        format = String.format(format, deviceName);
        this.titleText.setText(format);
        this.backgroundView = (ImageView) this.findViewById(R.id.lock_screen_background);
        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
        // Samsung-only; where the platform lacks it there is no wallpaper and the layout's image
        // stays.
        Method semGetDrawable = CompatUtils.findMethod(WallpaperManager.class, "semGetDrawable", int.class);
        // Found by reflection and called with argument 1; when the method or its drawable is
        // missing, the whole blur block is skipped.
        Drawable drawable = semGetDrawable != null ? (Drawable) CompatUtils.invokeMethod(mWallpaperManager, semGetDrawable, 1) : null;
        if (drawable != null) {
            // The wallpaper is rasterised at its intrinsic size and then blurred with filter
            // preset 136 before it is fitted to the screen.
            Bitmap srcBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(srcBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            Bitmap resizedBitmap = null;
            Bitmap blurredBitmap = null;
            if (srcBitmap == null) {
                HwLog.error("[HWRS_CS]LockScreenActivity", "bitmap is null");
            } else {
                SemGfxImageFilter imgFilter = new SemGfxImageFilter();
                imgFilter.setBlurPreset(136);
                blurredBitmap = imgFilter.applyToBitmap(srcBitmap);
            }
            if (blurredBitmap == null) {
                HwLog.error("[HWRS_CS]LockScreenActivity", "bitmap is null");
            } else {
                int blurredWidth = blurredBitmap.getWidth();
                int blurredHeight = blurredBitmap.getHeight();
                int screenWidth = SystemUtils.getScreenSize(this).getWidth();
                int screenHeight = SystemUtils.getScreenSize(this).getHeight();
                HwLog.debug("[HWRS_CS]LockScreenActivity", "Screen width: " + screenWidth + ", height: " + screenHeight);
                HwLog.debug("[HWRS_CS]LockScreenActivity", "Bitmap width: " + blurredWidth + ", height: " + blurredHeight);

                // An exact match is used as is. A swapped match is rotated by -90 degrees, for
                // example a 1080x2340 bitmap on a 2340x1080 screen. Anything else, such as
                // 1440x3200 on 1080x2340, is stretched to the screen size with filtering and does
                // not keep its aspect ratio.
                if (blurredWidth == screenWidth && blurredHeight == screenHeight) {
                    resizedBitmap = blurredBitmap;
                } else if (blurredWidth == screenHeight && blurredHeight == screenWidth) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90.0F);
                    resizedBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight(), matrix, false);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(blurredBitmap, screenWidth, screenHeight, true);
                }
            }
            if (resizedBitmap != null) {
                HwLog.debug("[HWRS_CS]LockScreenActivity", "Sharing UI width: " + resizedBitmap.getWidth() + ", height: " + resizedBitmap.getHeight());
                this.backgroundView.setImageDrawable(new BitmapDrawable(this.getResources(), resizedBitmap));
            } else {
                // Leaves the layout's image in the background view untouched.
                HwLog.error("[HWRS_CS]LockScreenActivity", "Resized bitmap is null, setting default image");
            }
        }

        this.playPauseButton = (Button) this.findViewById(R.id.pause_btn);
        // Every button shares ButtonClickListener, and the integer selects which handler a click
        // runs.
        this.playPauseButton.setOnClickListener(new ButtonClickListener(this, 0));

        Button momentButton = (Button) this.findViewById(R.id.disconnect_btn);
        momentButton.setOnClickListener(new ButtonClickListener(this, 4));

        // Without camera control (no video sent), switchButton and cameraButton stay null, which is
        // why other methods check them before use.
        if (this.sharingInfo.sending) {
            this.switchButton = (ImageButton) this.findViewById(R.id.camera_effects_btn);
            this.switchButton.setOnClickListener(new ButtonClickListener(this, 3));
            this.switchButton.setVisibility(0);
        }

        if (this.sharingInfo.sending) {
            this.cameraButton = (ImageButton) this.findViewById(R.id.camera_switch_btn);
            this.cameraButton.setOnClickListener(new ButtonClickListener(this, 2));
            this.cameraButton.setVisibility(0);

            // On fold-type devices the camera button starts out matching the current cameraMode,
            // not simply visible.
            if (SystemUtils.isFoldType()) {
                this.updateCameraVisibility();
            }
        }

        // The bitrate and packet-loss views are bound only when this preference is on; otherwise
        // infoText and detailText stay null.
        if (CsPreferences.getInstance(this).isShowBitrate()) {
            this.infoText = (TextView) this.findViewById(R.id.current_bitrate_text);
            this.detailText = (TextView) this.findViewById(R.id.packet_loss_text);
            this.infoText.setVisibility(0);
            this.detailText.setVisibility(0);
        }

        // Without this preference there is no overlay, so onBackPressed and onResume skip their
        // overlay handling.
        if (CsPreferences.getInstance(this).isPreviewScreen()) {
            this.overlayController = new PreviewOverlay(this);
            this.optionButton = (Button) this.findViewById(R.id.preview_btn);
            this.optionButton.setVisibility(0);
            this.optionButton.setOnClickListener(new ButtonClickListener(this, 1));
        }

        ConnectUtils.sendScreenView();
    }

    @Override
    public final void onDestroy() {
        HwLog.info("[HWRS_CS]LockScreenActivity", "onDestroy");
        super.onDestroy();
        // Mirrors onCreate: eventListener leaves the auxiliary list and streamingListener the
        // secondary list, so the publishers stop calling into a destroyed activity.
        TaskHolder eventPublisher = TaskHolder.getInstance();
        HwLog.debug("[HWRS_CS]McfEventPublisher", "remove listener");
        ((CopyOnWriteArrayList) eventPublisher.auxiliary).remove(this.eventListener);
        TaskHolder streamingPublisher = TaskHolder.getInstance();
        HwLog.debug("[HWRS_CS]McfEventPublisher", "remove listener");
        ((CopyOnWriteArrayList) streamingPublisher.secondary).remove(this.streamingListener);
        // Clearing the controller and state references makes later callbacks that read them fail
        // rather than act on stale data.
        this.mcfController = null;
        this.sharingInfo = null;
        this.streamingState = null;
        if (this.notificationService != null) {
            this.notificationService.stopListener();
            this.notificationService = null;
        }
        if (SystemUtils.isFoldable()) {
            DeviceStateTracker tracker = DeviceStateTracker.getInstance(this);
            ((CopyOnWriteArrayList) tracker.listeners).remove(this.displayListener);
        }
        this.backgroundView = null;
        this.logoView = null;
        this.titleText = null;
        this.playPauseButton = null;
        this.switchButton = null;
        this.cameraButton = null;
        // Detaches the effects view from the codec manager's session listeners and breaks its back
        // references, so the manager no longer holds this activity.
        if (this.effectView != null) {
            this.effectView.owner = null;
            CameraCodecManager manager = (CameraCodecManager) this.effectView.codecManager;
            manager.eventPublisher.sessionListeners.remove((CameraCallbackRelay) this.effectView.mediaCallback);
            HwLog.debug("[HWRS_CS]McfEventPublisher", "remove CameraMediaEventCallback");

            this.effectView.codecManager = null;
            this.effectView.panel = null;
            this.effectView.container = null;
            this.effectView = null;
        }
        // These views were bound only under the same preferences, so the same checks guard
        // clearing them.
        if (CsPreferences.getInstance(this).isShowBitrate()) {
            this.infoText = null;
            this.detailText = null;
        }
        if (CsPreferences.getInstance(this).isPreviewScreen()) {
            this.overlayController = null;
            this.optionButton = null;
        }
        // The queue is cleared and dropped, so the tap throttle does not outlive the activity.
        this.tapQueue.clear();
        this.tapQueue = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        HwLog.info("[HWRS_CS]LockScreenActivity", "onPause()");
    }

    @Override
    public final void onResume() {
        super.onResume();
        HwLog.info("[HWRS_CS]LockScreenActivity", "onResume()");

        // A lock state of 2 ends the activity with the stop broadcast, as onStart also does.
        boolean isUnlocked = this.lockState == 2;
        if (isUnlocked) {
            this.terminateLockActivity(true);
            return;
        }

        HwLog.debug("[HWRS_CS]LockScreenActivity", "set UnlockedMode");
        // Switches the UI into the mode the log names, posted through PeerStatusRunnable variant
        // 3.
        this.runOnUiThread(new PeerStatusRunnable(this, 3));

        PreviewOverlay ctrl = this.overlayController;
        if (ctrl != null && ctrl.visible) {
            ctrl.refresh(!this.streamingState.isPending());
        }

        // The effects view is built once and only when video is sent; later resumes reuse it.
        if (this.sharingInfo.sending && this.effectView == null) {
            this.effectView = new CameraEffectsView(this, (ViewGroup) this.findViewById(R.id.view_camera_effects));
        }

        // Example: saved portrait (1) and now landscape (2): only the new orientation is stored
        // and playback is left alone, so a rotation does not resume a paused stream. Otherwise a
        // pending stream that was not paused with pendingStart set is resumed.
        if (this.previousOrientation != -1 && this.previousOrientation != this.getResources().getConfiguration().orientation) {
            HwLog.info("[HWRS_CS]LockScreenActivity", "Orientation has been changed");
            this.previousOrientation = this.getResources().getConfiguration().orientation;
        } else if (this.streamingState.isPending() && !this.mcfController.pendingStart) {
            this.togglePlayback(false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HwLog.info("[HWRS_CS]LockScreenActivity", "save InstanceState");
        // Saved so the recreated instance can tell that onResume follows a rotation.
        this.previousOrientation = this.getResources().getConfiguration().orientation;
        outState.putInt("mPreviousOrientation", this.previousOrientation);
    }

    @Override
    public final void onStart() {
        super.onStart();
        HwLog.info("[HWRS_CS]LockScreenActivity", "onStart");
        // Checked on every start, so unlocking while the activity is stopped ends it on the next
        // start.
        boolean isUnlocked = this.lockState == 2;
        if (isUnlocked) {
            this.terminateLockActivity(true);
        } else {
            HwLog.debug("[HWRS_CS]LockScreenActivity", "request RTSP connection");
            // Only a started server (state 1) gets the RTSP request, and the state is set to 5
            // before the request goes out. A device streaming to a URL (closed) needs no request.
            if (this.streamingState.state == 1) {
                this.streamingState.state = 5;
                GuestStreamHostController controller = this.mcfController;
                HwLog.info("[HWRS_CS]McfControllerImplHost", "call sdk : requestRTSPConnection");
                if (!controller.getLocalDevice().closed) {
                    controller.streamingServerManager.shareStreamInfo(controller.getLocalDevice());
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        HwLog.info("[HWRS_CS]LockScreenActivity", "onStop()");

        // A rotation or other configuration change must not pause the stream, so the pause logic
        // is skipped.
        if (this.isChangingConfigurations()) {
            HwLog.info("[HWRS_CS]LockScreenActivity", "ChangingConfigurations - skip onStop()");
            return;
        }

        // A playing stream is paused only while the screen is interactive; with the screen off it
        // keeps streaming. The pause goes through togglePlayback, so a tap less than a second
        // earlier defers it.
        if (this.streamingState.isPlaying()) {
            PowerManager powerManager = (PowerManager) this.getApplicationContext().getSystemService("power");
            if (powerManager.isInteractive()) {
                this.togglePlayback(false);
            } else {
                HwLog.info("[HWRS_CS]LockScreenActivity", "do not pause when screen is off !!!");
            }
        } else if (this.streamingState.isPending()) {
            PowerManager powerManager = (PowerManager) this.getApplicationContext().getSystemService("power");
            if (!powerManager.isInteractive()) {
                HwLog.info("[HWRS_CS]LockScreenActivity", "release lock when pause and screen off !!!");
            }
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        // Only logs, leaving memory handling to the superclass, as onPause does.
        super.onTrimMemory(level);
        HwLog.info("[HWRS_CS]LockScreenActivity", "onTrimMemory");
    }
}
