/*
 * Listens for the APM monitor finishing its startup and only writes one info line to the log when
 * it does.
 */
package com.mitara.giant.commonsdk.tt.monitor

import com.bytedance.apm.listener.IApmStartListener
import com.bytedance.giantoslib.common.utils.log.HLogger

/**
 * Logs when Apm has started.
 */
class ApmStartListener : IApmStartListener {
    override fun onStartComplete() {
        HLogger.tag().i("apm start complete")
    }
}
