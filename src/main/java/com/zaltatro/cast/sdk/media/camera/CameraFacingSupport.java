/*
 * Tells whether a camera with a given facing value exists by reading Camera.CameraInfo for each
 * device index through the android.hardware.Camera API.
 */
package com.zaltatro.cast.sdk.media.camera;

import android.hardware.Camera;

import com.zaltatro.cast.sdk.utils.Logger;

public final class CameraFacingSupport {

    /**
     * Checks whether a camera with the given facing is available.
     * With more than two cameras, facing 2 is always reported as available.
     */
    public static boolean hasCameraFacing(int facing) {
        int cameraCnt = Camera.getNumberOfCameras();
        if (cameraCnt > 2 && facing == 2) {
            return true;
        }

        // One CameraInfo object is reused for every index. For example, with two cameras and
        // facing 1, the result is true only if index 0 or 1 reports facing 1.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCnt; i++) {
            if (queryCameraInfo(i, cameraInfo)) {
                if (facing == cameraInfo.facing) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When getCameraInfo throws, this logs the message and returns false, so the loop skips that
     * index instead of ending the search.
     */
    private static boolean queryCameraInfo(int camId, Camera.CameraInfo cameraInfo) {
        boolean result = false;
        try {
            Camera.getCameraInfo(camId, cameraInfo);
            Logger.d("CameraDevice", "getCameraInfo, facing =" + cameraInfo.facing);
            result = true;
        } catch (Exception e) {
            Logger.e("CameraDevice", e.getMessage());
        }
        return result;
    }
}
