/*
 * Fills a HomeActivity's service fields when ARouter.getInstance().inject is called on it. Each
 * field is assigned the result of navigation() for its router path, cast to the field's type. Any
 * earlier value in the field is replaced.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonservice.account.service.AccountService;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;
import com.mitara.giant.commonservice.videocall.AccountProvider;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcService;
import com.mitara.giant.commonservice.wirelesscreen.service.WirelessScreenService;

public class HomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a HomeActivity; any other object fails this cast with a
    // ClassCastException.
    HomeActivity substitute = (HomeActivity)target;
    // These paths match the names in HomeActivity's @Autowired annotations, so renaming one side
    // without the other breaks the lookup.
    substitute.mToolService = (ToolboxService)ARouter.getInstance().build("/toolbox/service/ToolboxService").navigation();
    substitute.mAccountService = (AccountService)ARouter.getInstance().build("/account/service/AccountService").navigation();
    substitute.mWirelessScreenService = (WirelessScreenService)ARouter.getInstance().build("/wirelessScreen/service/WirelessScreenService").navigation();
    substitute.mWcService = (WcService)ARouter.getInstance().build("/wirelessController/service/WirelessControllerService").navigation();
    substitute.mAccountProvider = (AccountProvider)ARouter.getInstance().build("/videoCall/service/AccountObserverService").navigation();
  }
}
