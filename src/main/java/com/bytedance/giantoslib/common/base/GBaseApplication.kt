/*
 * Base Application that publishes itself and a subclass-built BaseAppContext through static
 * accessors. It drives the InitScheduler task lifecycle. attachBaseContext configures the
 * scheduler and loads its tasks. Then both attachBaseContext and onCreate mark empty start/end
 * periods just before and just after their super calls.
 */
package com.bytedance.giantoslib.common.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.config.TaskConfig
import com.bytedance.lego.init.model.InitPeriod
import com.bytedance.giantoslib.common.utils.utils.ProcessUtils

import kotlin.LazyThreadSafetyMode

abstract class GBaseApplication : Application() {

    companion object {
        /**
         * Reading this or appContext before attachBaseContext has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: GBaseApplication
            private set

        lateinit var appContext: BaseAppContext
            private set

        val mainHandler: Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Handler(Looper.getMainLooper())
        }
    }

    override fun attachBaseContext(base: Context) {
        // Both statics are set before the scheduler is configured, so tasks it runs can already
        // reach them.
        instance = this
        appContext = createAppContext(base)
        // The core thread count uses integer division: 8 processors give 4, and a single processor
        // gives 0.
        InitScheduler.config(
            TaskConfig.Builder(base, ProcessUtils.isMainProcess(base), ProcessUtils.getCurrentProcessName(base))
                .isDebug(false)
                .setCoreThreadNum(Runtime.getRuntime().availableProcessors() / 2)
                .build()
        )
        // Tasks must be loaded after config and before the first period is signalled.
        InitScheduler.initTasks()
        InitScheduler.onPeriodStart(InitPeriod.APP_ATTACHBASE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ATTACHBASE2SUPER)
        super.attachBaseContext(base)
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ATTACHBASEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ATTACHBASEEND)
    }

    override fun onCreate() {
        InitScheduler.onPeriodStart(InitPeriod.APP_ONCREATE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ONCREATE2SUPER)
        super.onCreate()
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ONCREATEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ONCREATEEND)
    }

    abstract fun createAppContext(context: Context): BaseAppContext

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }
}
