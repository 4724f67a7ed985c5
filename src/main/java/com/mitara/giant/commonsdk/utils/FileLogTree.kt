/*
 * Routes Timber log calls into ALog, first initializing ALog through ALogInitHelper whenever it
 * reports no successful init, then mapping each Android priority to the matching ALog level.
 */
package com.mitara.giant.commonsdk.utils

import android.content.Context
import android.util.Log

import timber.log.Timber

import com.mitara.giant.commonsdk.tt.monitor.ALogInitHelper
import com.ss.android.agilelogger.ALog

class FileLogTree(val context: Context, val isDebug: Boolean) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            if (!ALog.isInitSuccess()) {
                ALogInitHelper.init(context,isDebug)
            }
            when (priority) {
                Log.VERBOSE -> ALog.v(tag, message)
                Log.DEBUG -> ALog.d(tag, message)
                Log.INFO -> ALog.i(tag, message)
                Log.WARN -> ALog.w(tag, message)
                Log.ERROR -> ALog.e(tag, message)
                // Assert has no ALog level of its own here, so it is written at error level; the
                // throwable t is not forwarded, and any failure while logging is swallowed.
                Log.ASSERT -> ALog.e(tag, message)
            }
        } catch (ignore: Throwable) {
        }
    }
}
