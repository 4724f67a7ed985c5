/*
 * Holds the NotificationManager, fetched once in the constructor, behind a double-checked
 * singleton. The first Application passed builds the instance; later calls return it and ignore
 * their argument.
 */
package com.bytedance.giantoslib.common.utils.utils

import android.app.Application
import android.app.NotificationManager
import android.content.Context

/** System services of the application, looked up once. */
class AppUtils private constructor(application: Application) {

    val notificationMgr: NotificationManager =
        application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        @Volatile
        private var sInstance: AppUtils? = null

        @JvmStatic
        fun getInstance(application: Application): AppUtils {
            return sInstance ?: synchronized(this) {
                sInstance ?: AppUtils(application).also { sInstance = it }
            }
        }
    }
}
