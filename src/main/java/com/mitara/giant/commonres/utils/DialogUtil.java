/*
 * Builds CommonDialog prompts. Two of them have fixed texts and a positive button that dismisses
 * and opens a settings page. The third takes every text and both listeners from the caller.
 * Settings pages are started through startSettings, which prints a failed start instead of letting
 * it crash the caller.
 */
package com.mitara.giant.commonres.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;

import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.dialog.CommonDialog;

/**
 * The permission and service prompts shared by the modules. In each, the positive button opens
 * the system settings page and the negative one runs the caller's listener.
 */
public class DialogUtil {

    /**
     * The positive button opens the system location-source settings. The caller's negative
     * listener is passed on unchanged.
     */
    public static CommonDialog getLocationServiceDialog(Activity activity, DialogInterface.OnClickListener negativeListener) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.commonres_dialog_title_reminder_text)
                .setMessage(R.string.commonres_location_service_desc)
                .setPositiveButton(R.string.commonres_go_setting, (dialog, which) -> {
                    dialog.dismiss();
                    startSettings(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton(R.string.commonres_cancel, negativeListener)
                .create();
    }

    /**
     * The positive button opens this app's details page, where its permissions can be changed.
     */
    public static CommonDialog getLocationPermissionDialog(Activity activity, DialogInterface.OnClickListener negativeListener) {
        return new CommonDialog.Builder(activity)
                .setTitle(R.string.commonres_dialog_title_reminder_text)
                .setMessage(R.string.commonres_location_permission_desc)
                .setPositiveButton(R.string.commonres_go_setting, (dialog, which) -> {
                    dialog.dismiss();
                    startSettings(activity, appDetailsIntent(activity));
                })
                .setNegativeButton(R.string.commonres_cancel, negativeListener)
                .create();
    }

    /**
     * Nothing is built in: both buttons run only the listeners given, with the caller's resource
     * ids for all four texts.
     */
    public static CommonDialog getAudioAndVideoPermissionDialog(Context context, @StringRes int title, @StringRes int message,
                                                                @StringRes int positive, @StringRes int negative,
                                                                DialogInterface.OnClickListener positiveListener,
                                                                DialogInterface.OnClickListener negativeListener) {
        return new CommonDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }

    private static Intent appDetailsIntent(Context context) {
        // Builds a "package:<name>" Uri, the form the app details screen expects for the current
        // package.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static void startSettings(Activity activity, Intent intent) {
        // Catches any exception, such as ActivityNotFoundException when nothing handles the
        // intent. The dialog is already dismissed at this point.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
