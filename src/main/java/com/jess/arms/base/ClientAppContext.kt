/*
 * Supplies the base app context with fixed release values and product identity: debug and BOE
 * flags are cleared on construction, app names and aid come from the first loaded product params
 * service, the channel from DeviceUtils, and the feedback key is empty.
 */
package com.jess.arms.base

import android.content.Context
import com.bytedance.giant.params.api.IProductParamsService
import com.bytedance.giantoslib.common.base.BaseAppContext
import com.bytedance.i18n.claymore.ClaymoreServiceLoader
import com.jess.arms.utils.DeviceUtils

class ClientAppContext(context: Context) : BaseAppContext(context) {
    init {
        isDebug = false
        isBoe = false
    }

    override fun getStringAppName() = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).appEngName

    override fun getAppName() = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).appEngName

    override fun getFeedbackAppKey(): String {
        return ""
    }

    override fun getAid() = ClaymoreServiceLoader.loadFirst(IProductParamsService::class.java).appId

    override fun getChannel(): String {
        return DeviceUtils.getChannel()
    }
}
