/*
 * Starts the Npth crash monitor. It records the application and sets block monitoring and debug
 * mode. It supplies identity and common parameters through an ICommonParams object, and then links
 * ALog so crash handling can reach the log directory and flush functions. A non-null enable flag
 * overwrites the stored enableNpth value, which is passed as two of Npth.init's switches. ALog is
 * initialized here only if it is not already running.
 */
package com.mitara.giant.commonsdk.tt.monitor

import android.app.Application
import android.content.Context
import com.bytedance.crash.ICommonParams
import com.bytedance.crash.Npth
import com.bytedance.crash.alog.DefaultAlogUploadStrategy
import com.bytedance.crash.runtime.ConfigManager
import com.bytedance.giantoslib.common.base.NCAppContext
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.ss.android.agilelogger.ALog
import com.ss.android.common.applog.TeaAgent
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic

object NpthHelper {
    private const val TAG = "NPTHInit"

    /**
     * Starts true and persists across calls, so a null enable argument keeps the previous value.
     */
    private var enableNpth = true

    @JvmStatic
    fun init(application: Application?, baseContext: Context?, enable: Boolean?) {
        // A null base context aborts the whole setup, including the ALog collector.
        if (baseContext == null) {
            return
        }
        HLogger.tag().d("init ENABLE_CRASH_MONITOR: %s", enable)
        if (enable != null) {
            enableNpth = enable
        }
        Npth.setApplication(application)
        initNpthConfig()
        val iCommonParams = object : ICommonParams {
            override fun getSessionId(): String {
                return TeaAgent.getSessionKey()
            }

            override fun getPluginInfo(): Map<String, Int>? {
                return null
            }

            override fun getPatchInfo(): List<String?>? {
                return null
            }

            // LinkedHashMap keeps insertion order. update_version_code reuses versionCode.
            override fun getCommonParams(): Map<String, Any> {
                val params = LinkedHashMap<String, Any>().apply {
                    put("channel", NCAppContext.ins.channel)
                    put("aid", NCAppContext.ins.aid)
                    put("app_version", NCAppContext.ins.version)
                    put("version_code", NCAppContext.ins.versionCode)
                    put("update_version_code", NCAppContext.ins.versionCode)
                }
                return params
            }

            override fun getUserId(): Long {
                return TeaAgent.getClientUDID().toLong()
            }

            override fun getDeviceId(): String {
                return TeaAgent.getServerDeviceId()
            }
        }
        Npth.init(baseContext, iCommonParams, enableNpth, enableNpth, true)
        initALogCollector()
    }

    @JvmStatic
    private fun initNpthConfig() {
        HLogger.tag().i("initNpthConfig")
        val configManager: ConfigManager = Npth.getConfigManager()
        configManager.setBlockMonitorEnable(true)
        configManager.setDebugMode(NCAppContext.appContext.isDebug)
        configManager.setBlockMonitorInterval(2500L)
    }

    @JvmStatic
    private fun initALogCollector() {
        // The collector setup below reads ALog.sConfig for the log directory, so ALog must be
        // initialized first.
        if (!ALog.isInitSuccess()) {
            ALogInitHelper.init(NCAppContext.appContext.mContext, NCAppContext.appContext.isDebug)
        }
        // The lambda lets Npth trigger an asynchronous ALog flush. The upload strategy is the
        // library default.
        Npth.enableALogCollector(ALog.sConfig.logDirPath, { ALog.asyncFlush() }, DefaultAlogUploadStrategy())
        // Native function addresses may not be ready yet; wait for the callback in that case
        if (ALog.getALogWriteFuncAddr() == 0L) {
            // Both branches pass the same two native addresses. The callback form defers this
            // until ALog reports them.
            ALog.addNativeFuncAddrCallback {
                Npth.setAlogFlushAddr(ALog.getAlogNativeFlushV2FuncAddr())
                Npth.setAlogLogDirAddr(ALog.getAlogNativeLogStoreDirFuncAddr())
            }
        } else {
            Npth.setAlogFlushAddr(ALog.getAlogNativeFlushV2FuncAddr())
            Npth.setAlogLogDirAddr(ALog.getAlogNativeLogStoreDirFuncAddr())
        }
    }
}
