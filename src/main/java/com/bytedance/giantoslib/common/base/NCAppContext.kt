package com.bytedance.giantoslib.common.base

import android.app.Activity
import android.app.Application
import android.content.Context

import com.ss.android.common.AppContext

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

/**
 * Forwards app information to GBaseApplication.instance and appContext, so these calls depend on
 * attachBaseContext having run. AB values, device id, tweaked channel, manifest values and
 * feedback key are fixed null or 0.
 */
class NCAppContext : AppContext {
    companion object {
        @Volatile
        private var sInstance: NCAppContext? = null

        @JvmStatic
        fun getIns(): NCAppContext {
            // Double-checked locking: the outer check skips the lock once created, and @Volatile
            // makes the assigned instance visible to other threads.
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = NCAppContext()
                    }
                }
            }
            return sInstance!!
        }

        fun getApplication(): Application {
            return GBaseApplication.instance
        }

        fun getAppContext(): BaseAppContext {
            return GBaseApplication.appContext
        }

        // Property forms of the three getters, as the Kotlin callers read them.
        val ins: NCAppContext @JvmName("insProperty") get() = getIns()
        val application: Application @JvmName("applicationProperty") get() = getApplication()
        val appContext: BaseAppContext @JvmName("appContextProperty") get() = getAppContext()
    }

    private constructor()

    /**
     * Held weakly so tracking the top activity never keeps it alive; get() returns null after it
     * is collected.
     */
    private var mTopActivityRef: WeakReference<Activity>? = null


    fun getTopActivity(): Activity? {
        return mTopActivityRef?.get()
    }

    fun setTopActivity(topActivity: Activity?) {
        // A null activity is wrapped as well, so get() then returns null.
        mTopActivityRef = WeakReference(topActivity)
    }

    /**
     * @return Application context of the host.
     */
    override fun getContext(): Context {
        return getApplication().applicationContext
    }

    /**
     * @return Package name of the application.
     */
    override fun getStringAppName(): String {
        return getApplication().packageName
    }

    /**
     * @return Name of the application.
     */
    override fun getAppName(): String {
        return getAppContext().appName
    }

    /**
     * @return Current version code of the host.
     */
    override fun getVersionCode(): Int {
        return getAppContext().versionCode
    }

    /**
     * @return Current updated version code of the host.
     */
    override fun getUpdateVersionCode(): Int {
        return getAppContext().updateVersionCode
    }

    /**
     * @return Current version name of the host.
     */
    override fun getVersion(): String {
        return getAppContext().version
    }

    /**
     * @return Channel string of place app had been published.
     */
    override fun getChannel(): String {
        return getAppContext().channel
    }

    /**
     * @return App id of the host.
     */
    override fun getAid(): Int {
        return getAppContext().aid
    }

    /**
     * @return The current user device id.
     */
    override fun getDeviceId(): String? {
        return null
    }

    /**
     * @return The version code of your mainfest
     */
    override fun getManifestVersionCode(): Int {
        // Fixed 0 here, independent of BaseAppContext's manifest version code.
        return 0
    }

    /**
     * used for tweak the value of getChannel()
     * @return tweaked channel version
     */
    override fun getTweakedChannel(): String? {
        return null
    }

    override fun getManifestVersion(): String? {
        return null
    }

    /**
     * @return AB item of this install
     */
    override fun getAbClient(): String? {
        return null
    }

    /**
     * @return AB feature of this install
     */
    override fun getAbFeature(): String? {
        return null
    }

    /**
     * @return AB flag of this install
     */
    override fun getAbFlag(): Long {
        return 0
    }

    /**
     * @return AB version of this install
     */
    override fun getAbVersion(): String? {
        return null
    }

    /**
     * @return AB group of this install
     */
    override fun getAbGroup(): String? {
        return null
    }

    /**
     * @return The app key used for feedback.
     */
    override fun getFeedbackAppKey(): String? {
        return null
    }

    private val mEnableToast = true
}
