/*
 * Sets up APM in two phases. initApm builds the init configuration and registers a listener with
 * TeaAgent. That listener starts APM once AppLog reports a configuration update and a server
 * device ID exists. startApm assembles the start configuration (a heap-dump memory widget,
 * per-request dynamic parameters, identity fields and the shared IO executor) and then starts APM.
 * The order matters because startApm reads the server device ID, which the listener checks is
 * non-empty before scheduling the start.
 */
package com.mitara.giant.commonsdk.tt.monitor

import android.content.Context
import android.text.TextUtils
import com.bytedance.apm.Apm
import com.bytedance.apm.config.ActivityLeakDetectConfig
import com.bytedance.apm.config.ApmInitConfig
import com.bytedance.apm.config.ApmStartConfig
import com.bytedance.apm.core.IDynamicParams
import com.bytedance.apm.launch.LaunchInitConfig
import com.bytedance.giantoslib.common.base.NCAppContext
import com.bytedance.giantoslib.common.utils.thread.HExecutors
import com.bytedance.leakless.Tailor
import com.bytedance.memory.MemoryWidget
import com.bytedance.memory.model.MemoryWidgetConfig
import com.jess.arms.utils.DeviceUtils
import com.monitor.cloudmessage.b_2
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.NetUtil
import com.ss.android.common.applog.TeaAgent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ApmHelper {
    /**
     * Only onConfigUpdate acts; handleConfigUpdate and onRemoteConfigUpdate do nothing.
     */
    private val sConfigUpdateListenerEnhanced: AppLog.ConfigUpdateListenerEnhanced = object : AppLog.ConfigUpdateListenerEnhanced {
        override fun onConfigUpdate() {
            // Updates that arrive before the server device ID is known are ignored. A later update
            // that carries an ID triggers the start.
            if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                return
            }
            // The start is posted to the common executor and then delayed by 100 ms with an RxJava
            // timer, so startApm does not run on the listener's calling thread. Every qualifying
            // update schedules another startApm call.
            HExecutors.common().execute("AppLog.onConfigUpdate") {
                Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startApm()
                    }
            }
        }

        override fun handleConfigUpdate(config: JSONObject?) {}

        override fun onRemoteConfigUpdate(success: Boolean) {}
    }

    @JvmStatic
    fun initApm(appContext: Context) {
        val rngConfig = ApmInitConfig.builder().apply {
            cacheBufferCount(1000)
            traceExtraFlag(1)
            traceExtraCollectTimeMs(30000L)
            reportEvilMethodSwitch(true)
            evilMethodThresholdMs(1000L)
            maxValidPageLoadTimeMs(20000000L)
            viewIdMonitorPageSwitch(false)
            detectActivityLeak(ActivityLeakDetectConfig(ActivityLeakDetectConfig.builder().apply {
                reportActivityLeakEvent(true)
            }))
            debugMode(NCAppContext.appContext.isDebug)
            launchInitConfig(
                LaunchInitConfig.Builder()
                    .collectNetData()
                    .collectPerfData()
                    .collectTimingTrace()
                    .collectDeviceInfo()
                    .setMaxCollectTimeMs(10000L)
                    .build()
            )
        }.build()
        Apm.getInstance().init(appContext, rngConfig)
        TeaAgent.setConfigUpdateListener(sConfigUpdateListenerEnhanced)
    }

    private fun startApm() {
        val startConfig = ApmStartConfig.builder().apply {
            useDefaultTTNetImpl(true)
            exceptionTrafficDetect(true)
            widget(b_2())
        }
        val memoryWidgetConfig = MemoryWidgetConfig.newBuilder()
            .buildDebug(NCAppContext.appContext.isDebug)
            .dumpAndShrinkConfig {
                try {
                    Tailor.dumpHprofData(it.absolutePath, true)
                    return@dumpAndShrinkConfig true
                } catch (e: Throwable) {
                    return@dumpAndShrinkConfig false
                }
            }
            .build()
        startConfig.widget(MemoryWidget(memoryWidgetConfig, null))
        // Supplies per-request values: the TeaAgent session key, AppLog's user ID as a Long, and
        // common parameters that NetUtil fills into a fresh map on each call.
        startConfig.dynamicParams(object : IDynamicParams {
                override fun getSessionId(): String {
                    return TeaAgent.getSessionKey()
                }

                override fun getCommonParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    NetUtil.putCommonParams(params, true)
                    return params
                }

                override fun getUid(): Long {
                    return AppLog.getUserId().toLong()
                }
            })
        // Identity fields are the aid from the app context, a fixed version string, the device
        // channel and the server device ID that the listener checked before scheduling this call.
        startConfig.aid(NCAppContext.ins.aid)
            .appVersion("1.3")
            .channel(DeviceUtils.getChannel())
            .deviceId(TeaAgent.getServerDeviceId())
        startConfig.apmStartListener(ApmStartListener())
        // The executor is injected into the builder before build(), so the built configuration
        // carries the shared IO pool.
        hookApmExecutor(startConfig)
        Apm.getInstance().start(startConfig.build())
    }

    private fun hookApmExecutor(builder: ApmStartConfig.Builder) {
        builder.injectExecutor(HExecutors.io())
    }
}
