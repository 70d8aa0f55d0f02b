package app.camera;

import android.content.Context;

import app.continuity.GuestCameraHandler;

import com.samsung.android.camera.RemoteCharacteristics;

/**
 * Implemented by RemoteDeviceManager and CameraController. setAppList takes a ';'-separated list;
 * handleMessage takes a camera id and a command code; handleEvent takes a camera phase the remote
 * side reached (2 opened, 3 configured, 4 preview started, 5 closed).
 */
public interface HalCallback {
   void setListener(GuestCameraHandler listener);

   void setCameraStatus(int status);

   void setAppList(String apps);

   void onMetadata(byte[] data);

   void onCharacteristics(RemoteCharacteristics characteristics);

   void onSessionChanged(int session);

   void handleMessage(int key, int value);

   void updateConnectionStatus(int status);

   void handleEvent(Context context, int phase);
}
