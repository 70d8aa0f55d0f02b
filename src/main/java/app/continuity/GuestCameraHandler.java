/*
 * Reacts to camera open and close events on the guest side of a camera share. On open it records
 * the camera id and facing, builds one video and one audio MediaConfig, sends them to the peer as
 * a REQ MediaConfig JSON command, then gives the same configs and the current preview preset to
 * the streaming manager. It also asks for audio-record permission by local broadcast when audio is
 * enabled but not granted. On close it reports phase 5, restarts the controller's connect timeout
 * and sends a plain stopStreaming text message.
 */
package app.continuity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.solreren.CsPreferences;
import app.solreren.HwLog;
import app.solreren.ConnectUtils;
import broadcast.LocalBroadcastHelper;
import camera.sharing.MediaConfig;
import camera.sharing.ContinuitySessionHost;
import camera.sharing.CameraPreset;
import app.message.CommandPayload;

public final class GuestCameraHandler {
    public final GuestController guest;

    public GuestCameraHandler(GuestController guestController) {
        this.guest = guestController;
    }

    public final void onCameraClosed() {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "camera closed.");
        GuestController guestController = this.guest;
        // Phase 5 is reported first; startPendingTask then drops any queued timeout and posts a
        // fresh ConnectTimeoutTask one second out, before the stop message goes out.
        guestController.cameraProxy.informCameraPhase(5);
        guestController.startPendingTask();
        // The peer gets a plain text line, stopStreaming: followed by Build.MODEL, not a JSON
        // command.
        guestController.sendMessage("stopStreaming:" + Build.MODEL);
    }

    public final void onCameraOpened(int facing, String cameraId) {
        HwLog.info("[HWRS_CS]McfControllerImplGuest", "camera opened. cameraId: " + cameraId + ", facing: " + facing);
        GuestController guestController = this.guest;
        // cameraId must be a decimal string: Integer.parseInt throws NumberFormatException
        // otherwise, before cameraType is set or any message is sent.
        guestController.cameraProxy.remotePhase = Integer.parseInt(cameraId);
        guestController.cameraType = facing;
        HwLog.debug("[HWRS_CS]McfControllerImplGuest", "send MediaConfig message");
        ArrayList list = new ArrayList<>();
        // Facing 0 maps to the front lens; every other value, including unexpected ones, maps to
        // rear.
        String lens = guestController.cameraType == 0 ? "front" : "rear";
        MediaConfig videoConfig = new MediaConfig(0);
        videoConfig.url = "";
        videoConfig.mediaType = "video";
        // The loop below reads this holder's keys, finalResult, reason and connectionId back as
        // cameraLens, resolution, bitrate and fps.
        videoConfig.videoConfig = new ContinuitySessionHost(lens, "1440P", 15, 30, "");
        list.add(videoConfig);
        MediaConfig audioConfig = new MediaConfig(0);
        audioConfig.url = "";
        audioConfig.mediaType = "audio";
        audioConfig.audioConfig = new ContinuitySessionHost("mp4a-latm", "mono", 48, 16, "");
        list.add(audioConfig);
        CommandPayload payload = new CommandPayload("REQ", "MediaConfig");
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                MediaConfig config = (MediaConfig) iterator.next();
                JSONObject item = new JSONObject();
                String mediaType = config.mediaType;
                ContinuitySessionHost audio = config.audioConfig;
                ContinuitySessionHost video = config.videoConfig;
                item.put("mediaType", mediaType);
                JSONObject property = new JSONObject();
                // Any mediaType other than video is written with the audio fields, so a video item
                // reads only videoConfig and an audio item only audioConfig; each item becomes
                // {mediaType, property} inside MediaConfigArr.
                if ("video".equals(config.mediaType)) {
                    property.put("cameraLens", (String) video.keys);
                    property.put("resolution", (String) video.finalResult);
                    property.put("bitrate", video.reason);
                    property.put("fps", video.connectionId);
                } else {
                    property.put("codec", (String) audio.keys);
                    property.put("channel", (String) audio.finalResult);
                    property.put("samplerate", audio.reason);
                    property.put("bitdepth", audio.connectionId);
                }
                item.put("property", property);
                array.put(item);
            }
            object.put("MediaConfigArr", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payload.body = object;
        // The peer is sent the command before the streaming manager is given the configs below.
        guestController.sendMessage(payload.build());
        GuestStreamingManager streamingManager = guestController.streamingManager;
        CameraPreset streamProfile = guestController.previewSize;
        HwLog.debug("[HWRS_CS]GuestStreamingManager", "set MediaConfig : video, audio, resolution");
        // The streaming manager keeps the very MediaConfig instances just serialised, so its
        // settings match what the peer was told.
        streamingManager.videoMediaConfig = videoConfig;
        streamingManager.audioMediaConfig = audioConfig;
        streamingManager.preset = streamProfile;
        Context context = guestController.context;
        // The broadcast goes out only when the audio preference is on and record-audio permission
        // is missing; RequestCode 3 tags this request for its receiver.
        if (CsPreferences.getInstance(context).isAudioEnabled() && !ConnectUtils.hasPermissions(context, ConnectUtils.recordAudioPermission)) {
            LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(context);
            Intent intent = new Intent("com.samsung.android.hwresourceshare.start_permission");
            intent.putExtra("RequestCode", 3);
            broadcastHelper.sendBroadcast(intent);
        }
    }
}
