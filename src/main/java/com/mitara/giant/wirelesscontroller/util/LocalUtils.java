/*
 * Holds a vibration helper that picks the Vibrator call matching the device's API level.
 */
package com.mitara.giant.wirelesscontroller.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class LocalUtils {

    /**
     * A short haptic tick for pad and tool presses.
     */
    public static void vibrate(Context context, long milliseconds) {
        // A null context, a missing service or a device without a vibrator all return quietly.
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26 (O); older devices use the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
