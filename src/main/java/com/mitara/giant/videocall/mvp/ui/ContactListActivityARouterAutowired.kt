/*
 * Fills ContactListActivity's mAccountService by resolving the "/account/service/AccountService"
 * route through ARouter. ARouter.getInstance().inject(this) in initData reaches this class's
 * inject method, and the target must be that activity.
 */
package com.mitara.giant.videocall.mvp.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.mitara.giant.commonservice.account.service.AccountService

class `ContactListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ContactListActivity?
        substitute!!.mAccountService =
            ARouter.getInstance().build("/account/service/AccountService").navigation() as AccountService?
    }
}
