/*
 * Fills the annotated field of a BindDevicesModel through ARouter: inject first looks up a
 * SerializationService, then casts the target and assigns the AccountService built from the
 * "/account/service/AccountService" route.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonservice.account.service.AccountService;

public class BindDevicesModel$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BindDevicesModel substitute = (BindDevicesModel)target;
    // The cast fails with ClassCastException for any target that is not a BindDevicesModel.
    substitute.mAccountService = (AccountService) ARouter.getInstance().build("/account/service/AccountService").navigation();
  }
}
