package com.bytedance.giantoslib.common.utils.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * The current process and whether it is the main one or in the background. Java calls it both
 * statically and through INSTANCE.
 */
object ProcessUtils {

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? = TooUtils.getCurProcessName(context)

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = TooUtils.isMainProcess(context)

    /** Compares with the process name the package declares for its application. */
    @JvmStatic
    fun isMainProcessFromPkgInfo(context: Context): Boolean {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.processName == getCurrentProcessName(context)
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** True unless this process is the one in the foreground. */
    @JvmStatic
    fun isProcessBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        val processes = am.runningAppProcesses ?: return true
        return processes.none {
            it.pid == pid && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
