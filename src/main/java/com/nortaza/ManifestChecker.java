/*
 * Checks the pieces the push integration needs: a non-empty push key, plus a PushIntentService and
 * PushReceiver declared in the manifest in the expected form. checkManifest pairs the key with the
 * package name, runs both checks, and returns true only if both pass. Failures are logged under
 * the caller's tag, and a NameNotFoundException from component lookup propagates to the caller.
 */
package com.nortaza;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.push.PushSupporter;
import com.bytedance.push.utils.Component;
import com.bytedance.push.utils.ManifestUtils;
import com.mitara.push.PushIntentService;
import com.mitara.push.PushReceiver;

import java.util.Collections;

final class ManifestChecker {

    static boolean checkManifest(String tag, Context mContext, String pushToken) throws PackageManager.NameNotFoundException {
        Pair<String, String> token = new Pair<>(pushToken, mContext.getPackageName());
        // Both checks run before the results are combined, so each failure is logged even when the
        // other check also fails.
        boolean keysResult = checkKeys(tag, token);
        boolean componentResult = checkComponents(mContext, tag, token);
        return keysResult & componentResult;
    }

    private static boolean checkComponents(Context context, String tag, Pair<String, String> token) throws PackageManager.NameNotFoundException {
        // The service must run in the process named after the package and require
        // BIND_JOB_SERVICE.
        boolean serviceResult = ManifestUtils.checkService(context, tag, "SmartisanPush", Collections.singletonList(Component.Builder.create(
                PushIntentService.class.getName()).setProcess(context.getPackageName()).setPermission("android.permission.BIND_JOB_SERVICE")
                .build()));
        // token.second is the package name used to build the receiver filter below; if it is
        // empty, the method returns false after only the service check has run.
        if(TextUtils.isEmpty(token.second)){
            PushSupporter.logger().e(tag, "SmartisanPushopCode错误 ："+ token);
            return false;
        }
        boolean receiverResult = ManifestUtils.checkReceiver(context, tag, "SmartisanPush", Collections.singletonList(Component.Builder.create(
                PushReceiver.class.getName()).setProcess(context.getPackageName()).setPermission("com.draberen.permission.READ_PUSH")
                .addIntentFilter(new Component.IntentFilter(Collections.singletonList("com.draberen.push.MESSAGE_RECEIVE"), null, token.second + "/*"))
                .build()));

        return receiverResult && serviceResult;
    }

    private static boolean checkKeys(String tag, Pair<String, String> token) {
        boolean result = true;
        // token.first is the pushToken given to checkManifest; a null or empty value fails the key
        // check.
        if (token == null || TextUtils.isEmpty(token.first)) {
            result = false;
            PushSupporter.logger().e(tag, "SmartisanPushappid错误：" + token);
        }
        return result;
    }
}
