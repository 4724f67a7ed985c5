/*
 * Finds the name of the current process and checks whether an intent resolves. The name is looked
 * up once and kept in sCurProcessName. The lookup first matches the current pid against
 * ActivityManager's running processes, then reads /proc/<pid>/cmdline, and any exception returns
 * whatever is cached. isMainProcess builds on that name, and isInstalledApp asks the
 * PackageManager whether any activity handles an intent.
 */
package com.bytedance.giantoslib.common.utils.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object TooUtils {
    private var sCurProcessName: String? = null
    fun isMainProcess(context: Context): Boolean {
        val procName = getCurProcessName(context)
        // A name with a colon, for example com.app:push, is a secondary process. Otherwise the
        // name must equal the package name, and a null name gives false.
        return if (procName != null && procName.contains(":")) false else !(procName == null || procName != context.packageName)
    }

    fun getCurProcessName(context: Context?): String? {
        if (context == null) {
            // Without a context no lookup is possible, so only an earlier cached result, possibly
            // null, is returned.
            return sCurProcessName
        }
        val procName = sCurProcessName
        try {
            if (!TextUtils.isEmpty(procName)) {
                return procName
            }

            // 1) by ActivityManager
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (pi in am.runningAppProcesses) {
                if (pi.pid == pid) {
                    sCurProcessName = pi.processName
                    return sCurProcessName
                }
            }

            // 2) by /proc
            sCurProcessName = getCurProcessNameFromProc()
            return sCurProcessName
        } catch (t: Throwable) {
            return sCurProcessName
        }
    }

    private fun getCurProcessNameFromProc(): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(
                InputStreamReader(
                    FileInputStream("/proc/" + Process.myPid() + "/cmdline"),
                    StandardCharsets.ISO_8859_1
                )
            )
            var c: Int
            val processName = StringBuilder()
            // cmdline holds NUL-separated arguments, so reading stops at the first NUL byte or at
            // end of stream (-1), keeping only the process name. ISO_8859_1 maps each byte to one
            // char.
            while (reader.read().also { c = it } > 0) {
                processName.append(c.toChar())
            }
            processName.toString()
        } catch (ignore: Throwable) {
            null
        } finally {
            try {
                reader?.close()
            } catch (ignore: Exception) {
            }
        }
    }

    fun isInstalledApp(context: Context, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val packageManager = context.packageManager
        val resolveInfo = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category.
        return resolveInfo != null && resolveInfo.size > 0
    }
}
