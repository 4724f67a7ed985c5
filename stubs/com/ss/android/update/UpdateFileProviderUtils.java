// Stand-in for the app-update SDK (not served): hands a downloaded APK to the system installer.
package com.ss.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UpdateFileProviderUtils {
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
