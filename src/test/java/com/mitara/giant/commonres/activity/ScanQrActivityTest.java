/*
 * Checks the two ways ScanQrActivity closes before scanning: the camera permission is refused, or
 * it is granted but no camera is found. Each case must finish the activity and show its reason in
 * a toast.
 */
package com.mitara.giant.commonres.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The scanner's error paths; the scan itself is HomeScreenTest's job test. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrActivityTest {

    @Test
    public void refusingTheCameraClosesTheScanner() {
        // setup() takes the activity through resume, and by then it must have asked for CAMERA as
        // the first permission.
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is sent back with the request code and permissions the activity asked with.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals("Allow the camera to scan QR codes.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneWithoutACameraClosesTheScanner() {
        // Granting CAMERA up front means no request is made, so setup itself reaches the no-camera
        // path in this environment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQrActivity scanner = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals("No camera found to scan with.", ShadowToast.getTextOfLatestToast());
    }
}
