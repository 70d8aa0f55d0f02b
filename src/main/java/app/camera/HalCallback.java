package app.camera;

import app.continuity.GuestCameraHandler;

import com.samsung.android.camera.RemoteCharacteristics;

/**
 * Implemented by CameraController. setAppList takes a ';'-separated list; handleMessage takes a
 * camera id and a command code.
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
}
