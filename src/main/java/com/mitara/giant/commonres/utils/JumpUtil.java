/*
 * Starts the common web screen on its help page from any context.
 */
package com.mitara.giant.commonres.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mitara.giant.commonres.activity.CommonWebActivity;

public class JumpUtil {
    /**
     * Opens the help page in the common web screen.
     */
    public static void jump2UseHelp(Context context) {
        // A null context does nothing.
        if (context == null) return;
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(CommonWebActivity.WEB_PARAMS_TYPE, CommonWebActivity.URL_TYPE_USING_HELP);
        // A context that is not an Activity, such as the application or a service, needs NEW_TASK
        // to start an activity; an Activity context opens it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
