/*
 * Mutable row object with public fields, which CameraInfoAdapter reads directly when it binds its
 * insert.
 */
package com.samsung.android.hwresourceshare.provider;

/**
 * One row of the HwsRemoteCameraInfo table that RemoteCameraInfoProvider serves. uid is the
 * primary key, isSharing is stored as is_sharing and featureList as the nullable feature_list.
 */
public final class HwsRemoteCameraInfo {
    public int uid;
    public boolean isSharing;
    public String featureList;
}
