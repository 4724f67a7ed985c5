/*
 * Fills LocalAppActivity's toolbox service field through ARouter. inject casts its argument, so
 * anything other than a LocalAppActivity fails with ClassCastException. It then resolves the
 * service registered under the same path as the field's Autowired name.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonservice.toolbox.service.ToolboxService;

public class LocalAppActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LocalAppActivity substitute = (LocalAppActivity)target;
    substitute.mToolService = (ToolboxService) ARouter.getInstance().build("/toolbox/service/ToolboxService").navigation();
  }
}
