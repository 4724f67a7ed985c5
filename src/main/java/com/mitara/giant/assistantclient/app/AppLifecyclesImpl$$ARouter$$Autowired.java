/*
 * Fills the @Autowired field of AppLifecyclesImpl when ARouter.getInstance().inject is called on
 * it. It resolves the route "/videoCall/service/VideoCallService" and stores the result as a
 * VideoCallService.
 */
package com.mitara.giant.assistantclient.app;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonservice.videocall.VideoCallService;

public class AppLifecyclesImpl$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an AppLifecyclesImpl; any other object makes this cast throw
    // ClassCastException.
    AppLifecyclesImpl substitute = (AppLifecyclesImpl)target;
    substitute.mCWirelessScreenService = (VideoCallService) ARouter.getInstance().build("/videoCall/service/VideoCallService").navigation();
  }
}
