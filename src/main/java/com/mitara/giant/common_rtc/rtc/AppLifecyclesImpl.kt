package com.mitara.giant.common_rtc.rtc

import android.app.Application
import android.content.Context
import com.jess.arms.base.delegate.AppLifecycles

/** Keeps the Application for the RTC engine, which is created from it. */
class AppLifecyclesImpl : AppLifecycles {
    override fun attachBaseContext(base: Context) {
    }

    override fun onCreate(application: Application) {
        app = application
    }

    override fun onTerminate(application: Application) {
    }

    companion object {
        private lateinit var app: Application

        @JvmStatic
        fun getApp(): Application = app
    }
}
