/*
 * Wraps the AudioCaptureManager singleton behind the SdkController audio flag. When audio is
 * disabled, each query returns false and each command returns without reaching the manager.
 * hasRecordAudioPermission combines that flag with the RECORD_AUDIO runtime permission, while
 * startCapture does not check the permission itself.
 */
package com.hpplay.sdk.source.control.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.hpplay.sdk.source.browse.api.BrowseListener;
import com.hpplay.sdk.source.core.SdkController;
import com.hpplay.sdk.source.permission.PermissionChecker;

public class AudioPermissionHelper {
    public static boolean hasRecordAudioPermission(Context context) {
        boolean audioEnabled = SdkController.isAudioEnabled();
        // The permission is only checked when audio is enabled; the result is true only if both
        // conditions hold.
        if (!audioEnabled) {
            return false;
        }
        int checkSelfPermission = PermissionChecker.checkPermission(context, Manifest.permission.RECORD_AUDIO);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static void setCaptureListener(BrowseListener listener) {
        if (!SdkController.isAudioEnabled()) {
            return;
        }
        AudioCaptureManager.getInstance().setCaptureListener(listener);
    }

    public static boolean startCapture(Context context) {
        // False means either audio is disabled or the manager failed to start; the two cases look
        // the same to the caller.
        if (!SdkController.isAudioEnabled()) {
            return false;
        }
        return AudioCaptureManager.getInstance().startCapture(context);
    }

    public static void stopCapture(Context context) {
        if (!SdkController.isAudioEnabled()) {
            return;
        }
        AudioCaptureManager.getInstance().stopCapture(context);
    }

    public static boolean isCapturing() {
        if (!SdkController.isAudioEnabled()) {
            return false;
        }
        return AudioCaptureManager.getInstance().isCapturing();
    }

    public static void resumeCapture() {
        // Resuming while audio is disabled returns without reaching the manager.
        if (!SdkController.isAudioEnabled()) {
            return;
        }
        AudioCaptureManager.getInstance().resumeCapture();
    }
}
