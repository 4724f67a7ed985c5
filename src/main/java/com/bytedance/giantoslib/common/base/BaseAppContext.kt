/*
 * Base AppContext that gathers version, channel and process details once, at construction. It
 * reads values from the manifest data under custom keys and falls back to PackageManager where
 * these are missing. Subclasses own the channel and tweaked-channel fields and the flag setters
 * that are left open. Every AB getter and the device id return constants.
 */
package com.bytedance.giantoslib.common.base

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import android.util.Log

import androidx.annotation.Keep

import com.bytedance.common.utility.android.ManifestData
import com.ss.android.common.AppContext
import com.ss.android.common.util.ToolUtils

@Keep
abstract class BaseAppContext : AppContext {
    var mContext: Context

    constructor(context: Context) {
        mContext = context
        // In Kotlin, property initializers run before this body, so mChannel, isDebug and isBoe
        // still hold their defaults ("local_test", false, false) when the loading code runs and
        // logs them.
        initDeviceIdAndVersionInfo()
    }

    var isDebug: Boolean = false

    var isBoe: Boolean = false

    var isStress: Boolean = false
        private set

    var isMonkey: Boolean = false
        private set

    var isPerformance: Boolean = false
        private set

    val CHANNEL_LOCAL_TEST: String = "local_test"

    val CHANNEL_PERFORMANCE: String = "performance"

    val CHANNEL_BOE_TEST: String = "boe"

    val CHANNEL_STRESS: String = "stress"

    val CHANNEL_MONKEY: String = "monkey"

    val CHANNEL_DZ_MONKEY: String = "dzmonkey"

    private var mVersionName = ""
    protected var mVersionCode = -1
    protected var mChannel = CHANNEL_LOCAL_TEST // 默认值为local_test

    protected var mUpdateVersionCode = -1
    protected var mUpdateVersionName = ""
    protected var mManifestVersionCode = -1
    protected var mManifestVersion = ""
    private var processName: String = ""
    private var schemaSuffix: String = ""

    protected var mTweakedChannel: String? = null

    companion object {
        private const val TAG = "BaseAppContext"
    }

    private fun initDeviceIdAndVersionInfo() {

        var packageInfo: PackageInfo? = null
        try {
            // A failed package lookup leaves packageInfo null, and every later fallback that
            // depends on it is skipped.
            val pm = mContext.packageManager
            if (pm != null) {
                packageInfo = pm.getPackageInfo(mContext.packageName, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The suffix is everything after the first dot, so "a.b.c" gives "b.c". With no dot,
            // indexOf returns -1, +1 gives 0, and the whole package name is kept.
            schemaSuffix = mContext.packageName.substring(mContext.packageName.indexOf(".") + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mVersionName = "" + ManifestData.getString(mContext, "SS_VERSION_NAME")
        } catch (ignored: Exception) {
        }
        // The package's versionName is used only when the manifest value came back empty.
        if (TextUtils.isEmpty(mVersionName) && packageInfo != null) {
            mVersionName = packageInfo.versionName ?: ""
        }

        try {
            mVersionCode = ManifestData.getInt(mContext.applicationContext, "SS_VERSION_CODE")
        } catch (ignored: Exception) {
        }
        // Both -1 (the read failed) and 0 count as unset. The code then uses the package
        // versionCode, or 1 if there is no package info.
        if (mVersionCode == -1 || mVersionCode == 0) {
            mVersionCode = if (packageInfo != null) packageInfo.versionCode else 1
        }

        try {
            // If the update code read throws, the update name is not read either, and both keep
            // their defaults of -1 and "".
            mUpdateVersionCode = ManifestData.getInt(mContext, "UPDATE_VERSION_CODE")
            mUpdateVersionName = "" + ManifestData.getString(mContext, "SS_VERSION_NAME")
        } catch (ignored: Exception) {
        }

        // Without package info, these keep -1 and "".
        if (packageInfo != null) {
            mManifestVersionCode = packageInfo.versionCode
            mManifestVersion = packageInfo.versionName ?: ""
        }

        processName = ToolUtils.getCurProcessName(mContext)

        Log.d(
            TAG, "channel = $mChannel" +
                    ", mVersionName = $mVersionName" +
                    ", mVersionCode = $mVersionCode" +
                    ", mUpdateVersionCode = $mUpdateVersionCode" +
                    ", mManifestVersionCode = $mManifestVersionCode" +
                    ", mManifestVersion = $mManifestVersion" +
                    ",isDebug = $isDebug" +
                    ", isBoe = $isBoe" +
                    ", processName = $processName"
        );
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getVersion(): String {
        return mVersionName
    }

    /**
     * None of the AB getters is backed by data. Each returns null, or 0 for the flag.
     */
    override fun getAbFeature(): String? {
        return null
    }

    override fun getChannel(): String {
        return mChannel
    }

    override fun getTweakedChannel(): String? {
        return mTweakedChannel
    }

    override fun getAbGroup(): String? {
        return null
    }

    override fun getAbClient(): String? {
        return null
    }

    override fun getAbFlag(): Long {
        return 0
    }

    override fun getVersionCode(): Int {
        return mVersionCode
    }

    override fun getAbVersion(): String? {
        return null
    }

    override fun getUpdateVersionCode(): Int {
        return mUpdateVersionCode
    }

    fun getUpdateVersionName(): String {
        return mUpdateVersionName
    }

    override fun getManifestVersionCode(): Int {
        return mManifestVersionCode
    }

    override fun getManifestVersion(): String {
        return mManifestVersion
    }

    override fun getDeviceId(): String? {
        return ""
    }

    fun getProcessName(): String {
        return processName
    }

    fun getSchemaSuffix(): String {
        return schemaSuffix
    }

}
