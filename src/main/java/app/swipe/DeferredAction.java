/*
 * Runs a deferred step chosen by kind: kind 3 hands the camera encoder codec for one stream to the
 * matching media feeder, and any other kind builds and shows the permission list dialog of a
 * PermissionRequestActivity. What argument and target hold depends on the kind, so callers must
 * pair them as run expects: a ControllerHolder and a url string for 3, and the activity and an
 * ArrayList of permissions otherwise. Streaming takes one of two paths, URL or single stream,
 * chosen by the local device's closed flag. Both paths end by feeding the codec to a feeder that
 * is not yet packetizing. The dialog path stores the dialog it shows on the activity, so a later
 * run while that dialog is showing only logs an error.
 */
package app.swipe;

import app.dispatch.CameraEffectNames;
import files.ContinuityFileManager;
import app.task2.MultiHandler;
import app.stream.MediaFeeder;
import app.remotecamera.CameraCodecManager;
import app.remotecamera.MediaCodecManager;
import app.solreren.HwLog;
import app.solreren.SystemUtils;
import app.continuity.ControllerHolder;
import app.continuity.McfController;
import app.pelmeria.PermissionCancelListener;
import app.pelmeria.PermissionGotoSettingsListener;
import app.pelmeria.PermissionKeyListener;
import app.pelmeria.PermissionListAdapter;
import app.streaming.MediaStreamServer;
import app.streaming.StreamServer;
import app.streaming.UrlStreamSender;
import app.net.ContinuityLog;

import android.app.AlertDialog;
import android.media.MediaCodec;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.hwresourceshare.R;
import com.samsung.android.hwresourceshare.setting.PermissionRequestActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeferredAction implements Runnable {
    /**
     * Cast in run to ControllerHolder for kind 3 and to PermissionRequestActivity otherwise.
     */
    public final Object argument;
    /**
     * Selects the branch in run and is fixed at construction.
     */
    public final int kind;
    /**
     * A String url for kind 3, and an ArrayList of permissions for the dialog otherwise.
     */
    public final Object target;

    /**
     * The kind comes from offset: 3 starts streaming, and any other value shows the permission
     * dialog.
     */
    public DeferredAction(Object target, int offset, Object context) {
        this.kind = offset;
        this.target = target;
        this.argument = context;
    }

    /**
     * Takes the argument first and the target second, the reverse of the other constructor's
     * parameter order.
     */
    public DeferredAction(Object returnValue, Object target, int offset, boolean isLastLocation) {
        this.kind = offset;
        this.argument = returnValue;
        this.target = target;
    }

    @Override
    public final void run() {
        // Index for the URL branch's loop over codec and option pairs.
        int i = 0;
        switch (this.kind) {
            case 3:
                // Stays null when there is no encoder manager or it holds no codec for the url,
                // and that sends control to the error log at the end of the case.
                MediaCodec mediaCodec = null;
                // Here argument is the controller holder and target the stream url (the media type,
                // "video", outside URL mode). The encoder codec is looked up by that url, and without
                // one nothing streams and only an error is logged.
                CameraCodecManager cameraCodecManager = ((ControllerHolder) this.argument).controller.cameraCodecManager;
                String streamUrl = (String) this.target;
                MediaCodecManager mediaCodecManager = cameraCodecManager.encoder;
                if (mediaCodecManager != null) {
                    mediaCodec = (MediaCodec) mediaCodecManager.codecs.get(streamUrl);
                }
                if (mediaCodec != null) {
                    // URL streaming pairs each codec with the client's configure option at the
                    // same index, and that option then selects the feeder. closed marks a device
                    // whose media config came with a url.
                    if (((ControllerHolder) this.argument).controller.getLocalDevice().closed) {
                        // Each list gets exactly one entry here, so the size check further down is
                        // met and the loop runs at most once.
                        ArrayList mediaCodecs = new ArrayList();
                        mediaCodecs.add(mediaCodec);
                        ArrayList configureOptions = new ArrayList();
                        // The option is the resolution code of the media config for this url: a
                        // code of 2, for example, later picks the feeder stored under key 2.
                        configureOptions.add(Integer.valueOf(
                                ((ControllerHolder) this.argument).controller.getLocalDevice()
                                        .getMediaConfig(streamUrl)
                                        .getResolutionCode()));
                        McfController mcfController = ((ControllerHolder) this.argument).controller;
                        ContinuityFileManager fileManager = mcfController.streamSessionManager;
                        String localDeviceId = mcfController.getLocalDevice().deviceId;
                        // The url also serves as the client id, so the session key below pairs the
                        // local device id with it.
                        String clientDeviceId = streamUrl;
                        // getClass() only throws a NullPointerException if the session manager is
                        // null, before anything is logged.
                        fileManager.getClass();
                        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startVideoStreamingUrl", "in.");
                        MediaStreamServer mediaStreamServer = fileManager.server;
                        MultiHandler multiHandler = mediaStreamServer.listener;
                        // Without a listener there is nowhere to report errors, so the start is
                        // abandoned after logging.
                        if (multiHandler == null) {
                            ContinuityLog.logError("ContinuityMediaStreamServer", "startVideoStreamingUrl", "listener is " + null);
                        } else {
                            // If the server reports a changed option for this device, the start is
                            // refused and the listener gets error 1002 instead.
                            if (mediaStreamServer.isEnableOptionChanged(3, localDeviceId)) {
                                ContinuityLog.logError(
                                        "ContinuityMediaStreamServer",
                                        "startVideoStreamingUrl",
                                        "A different streaming mode already in progress for the same client.");
                                multiHandler.logHostError(1002);
                            } else {
                                UrlStreamSender urlStreamSender = mediaStreamServer.helper;
                                if (urlStreamSender == null) {
                                    // No URL sender: nothing to stream
                                } else if (mediaCodecs.size() != configureOptions.size()) {
                                    ContinuityLog.logError(
                                            "UrlContinuityMediaStreamServer",
                                            "startVideoStreamingUrl",
                                            "Size of MediaCodecs and Configure Options doesn't match");
                                } else {
                                    String sessionKey = CameraEffectNames.makeKey(localDeviceId, clientDeviceId);
                                    // feedersBySession maps a session key to a map from resolution
                                    // code to feeder, and a missing entry means no feed was
                                    // registered for this local and client pair.
                                    HashMap key = (HashMap) urlStreamSender.feedersBySession.get(sessionKey);
                                    if (key == null) {
                                        ContinuityLog.logError(
                                                "UrlContinuityMediaStreamServer",
                                                "startVideoStreamingUrl",
                                                "Video Feed Interface not set.");
                                    } else {
                                        // Pairs codec i with option i. An absent feeder is skipped
                                        // quietly, and one already packetizing is left as it is,
                                        // so only an idle feeder receives the codec.
                                        while (i < configureOptions.size()) {
                                            int counter = ((Integer) configureOptions.get(i)).intValue();
                                            MediaFeeder mediaFeeder = (MediaFeeder) key.get(Integer.valueOf(counter));
                                            if (mediaFeeder != null && !mediaFeeder.packetizing) {
                                                mediaFeeder.feedCodec((MediaCodec) mediaCodecs.get(i));
                                            }
                                            i++;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Single-stream path: the feeder is found by the local device id alone,
                        // with no client id in the key.
                        McfController mcfController2 = ((ControllerHolder) this.argument).controller;
                        ContinuityFileManager fileManager2 = mcfController2.streamSessionManager;
                        String localDeviceId2 = mcfController2.getLocalDevice().deviceId;
                        fileManager2.getClass();
                        ContinuityLog.logInfo("ContinuityStreamingManagerImpl", "startVideoStreaming", "in");
                        MediaStreamServer mediaStreamServer2 = fileManager2.server;
                        MultiHandler multiHandler2 = mediaStreamServer2.listener;
                        if (multiHandler2 == null) {
                            ContinuityLog.logError("ContinuityMediaStreamServer", "startVideoStreaming", "listener is " + null);
                        } else {
                            // Same mode check as in the URL path, here passing 1 instead of 3,
                            // with the same error 1002 on refusal.
                            if (mediaStreamServer2.isEnableOptionChanged(1, localDeviceId2)) {
                                ContinuityLog.logError(
                                        "ContinuityMediaStreamServer",
                                        "startVideoStreaming",
                                        "A different streaming mode already in progress for the same client.");
                                multiHandler2.logHostError(1002);
                            } else {
                                StreamServer streamServer = mediaStreamServer2.streamer;
                                if (streamServer == null) {
                                    // No stream server: nothing to stream
                                } else {
                                    MediaFeeder mediaFeeder2 = (MediaFeeder) streamServer.sessionsById.get(localDeviceId2);
                                    if (mediaFeeder2 != null) {
                                        // As in the URL path, a feeder that is already packetizing
                                        // is not fed again.
                                        if (!mediaFeeder2.packetizing) {
                                            mediaFeeder2.feedCodec(mediaCodec);
                                        }
                                    } else {
                                        ContinuityLog.logError(
                                                "SingleMediaStreamServer", "startVideoStreaming", "Video Feed Interface is " + null);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached both when there is no encoder manager and when it has no codec for
                    // the url.
                    HwLog.error("[HWRS_CS]McfControllerImplHost", "Error: encoder is ".concat("null"));
                }
                // The return keeps the streaming case from falling through into the dialog code.
                return;
            default:
                PermissionRequestActivity permissionRequestActivity = (PermissionRequestActivity) this.argument;
                // A dialog is built only when none was stored or the stored one is no longer
                // showing; otherwise the warning below is logged and nothing else happens.
                if (permissionRequestActivity.alertDialog == null || !permissionRequestActivity.alertDialog.isShowing()) {
                    permissionRequestActivity.getClass();
                    AlertDialog.Builder builder = new AlertDialog.Builder(permissionRequestActivity);
                    // Content and header are inflated from the activity's app context, while the
                    // builder uses the activity itself.
                    View contentView = LayoutInflater.from(permissionRequestActivity.appContext).inflate(R.layout.dialog_permission_list, null);
                    View headerView =
                            LayoutInflater.from(permissionRequestActivity.appContext).inflate(R.layout.dialog_permission_list_header, null);
                    ListView listView = (ListView) contentView.findViewById(R.id.permission_request_list);
                    TextView headerText = (TextView) headerView.findViewById(R.id.permission_header_text);
                    ViewGroup.MarginLayoutParams headerTextParams = (ViewGroup.MarginLayoutParams) headerText.getLayoutParams();
                    // Tablets get 12 dp below the header text and other devices 8 dp, and dpToPx
                    // turns those dp into pixels for the app context.
                    if (SystemUtils.isTablet()) {
                        headerTextParams.setMargins(
                                0, 0, 0, PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 12));
                    } else {
                        headerTextParams.setMargins(
                                0, 0, 0, PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 8));
                    }
                    headerText.setLayoutParams(headerTextParams);
                    ViewGroup.MarginLayoutParams listViewParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                    // The list gets equal margins on all four sides: 32 dp on tablets and 24 dp
                    // otherwise.
                    if (SystemUtils.isTablet()) {
                        int pad = PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 32);
                        listViewParams.setMargins(pad, pad, pad, PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 32));
                    } else {
                        int pad = PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 24);
                        listViewParams.setMargins(pad, pad, pad, PermissionRequestActivity.dpToPx(permissionRequestActivity.appContext, 24));
                    }
                    listView.setLayoutParams(listViewParams);
                    headerText.setText(permissionRequestActivity.getString(R.string.dialog_permission_header));
                    // The adapter gets the permission list both through its constructor and
                    // through the fields set right after it.
                    PermissionListAdapter permissionAdapter = new PermissionListAdapter(
                            permissionRequestActivity.appContext, R.layout.list_item_permission, (ArrayList) this.target);
                    permissionAdapter.context = permissionRequestActivity.appContext;
                    permissionAdapter.permissions = (ArrayList) this.target;
                    // The header is added before setAdapter, an order that ListView on older
                    // platform releases requires.
                    listView.addHeaderView(headerView);
                    listView.setAdapter(permissionAdapter);
                    builder.setView(contentView);
                    // Both buttons use the same listener class, told apart by 0 for the settings
                    // button and 1 for the negative button.
                    builder.setPositiveButton(
                            R.string.text_settings, new PermissionGotoSettingsListener(permissionRequestActivity, 0));
                    // Key presses and cancellation go to their own listeners on the activity.
                    builder.setOnKeyListener(new PermissionKeyListener(permissionRequestActivity));
                    builder.setNegativeButton(
                            R.string.dialog_permission_negative, new PermissionGotoSettingsListener(permissionRequestActivity, 1));
                    builder.setOnCancelListener(new PermissionCancelListener(permissionRequestActivity));
                    AlertDialog permissionRequestDialog = (AlertDialog) builder.create();
                    // The dialog is stored before show so that the check at the top of this branch
                    // sees it on the next run.
                    permissionRequestActivity.alertDialog = permissionRequestDialog;
                    permissionRequestDialog.show();
                    return;
                }
                // Reached only when the stored dialog is still showing.
                HwLog.error("[HWRS_CS]PermissionRequestActivity", "It's already showing");
                return;
        }
    }
}
