/*
 * Sets up ALog, with compression and encryption turned off only for debug builds. It then
 * registers a handler that flushes pending log output and returns the log files for a requested
 * time range. The handler keeps the last file list in a field, so getConsumerResult reports on
 * whatever handleAlogData last collected and must be called after it.
 */
package com.mitara.giant.commonsdk.tt.monitor

import android.content.Context
import android.util.Log
import com.bytedance.apm.agent.instrumentation.ThreadMonitor
import com.monitor.cloudmessage.a.c
import com.monitor.cloudmessage.a_2
import com.monitor.cloudmessage.b.b_2
import com.mitara.giant.commonsdk.R
import com.ss.android.agilelogger.ALog
import com.ss.android.agilelogger.ALogConfig
import org.json.JSONObject

object ALogInitHelper {
    fun init(context: Context, isDebug: Boolean) {
        val builder = ALogConfig.Builder(context)
            // Oldest logs are deleted once the directory exceeds this size
            .setMaxDirSize(20 * 1024 * 1024)
            // Size of each log slice
            .setPerSize(2 * 1024 * 1024)
            .setOffloadMainThreadWrite(true)
            // ALog keeps every level; filtering is done by HLogger
            .setLevel(Log.VERBOSE)
        // Debug builds write plain, uncompressed files. Every other build compresses and encrypts.
        if (isDebug) {
            builder.setCompress(false).setEncrypt(false)
        } else {
            builder.setCompress(true).setEncrypt(true)
        }
        ALog.init(builder.build())
        ALog.setDebug(false)
        a_2.a(object : c {
            private var aLogList: List<String>? = null

            override fun handleAlogData(startTime: Long, endTime: Long, jsonObject: JSONObject?): List<String>? {
                // An empty or reversed range skips collection and returns the list from the
                // previous call, or null if nothing has been collected yet.
                if (startTime < endTime) {
                    ALog.asyncFlush()
                    // Give the asynchronous flush time to finish before collecting files
                    try {
                        ThreadMonitor.sleepMonitor(1000L)
                    } catch (ignore: Exception) {
                    }
                    aLogList = ALog.getALogFiles(startTime, endTime)
                }
                return aLogList
            }

            override fun getConsumerResult(): b_2 {
                // Null and empty lists both count as failure. Failure carries a message from
                // string resources, and success carries an empty string.
                val isSuccess = !(aLogList == null || aLogList!!.size <= 0)
                val resultData = if (isSuccess) "" else context.getString(R.string.common_unable_to_find_Alog)
                return b_2.a(isSuccess, resultData, null)
            }
        })
    }
}
