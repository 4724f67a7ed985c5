/*
 * Picks the casting backend when the app starts and starts its SDK once the user has allowed it.
 * onCreate keeps the Application for static access, then picks ByteCastWirelessScreenManager if
 * the product params service reports ByteCast support and WirelessScreenManager if not. In the
 * main process it either calls initProjection at once or registers for UserAllowEvent, and
 * receiveUserAllow makes that call later.
 */
package com.mitara.giant.wirelessscreen.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giantoslib.common.utils.utils.ProcessUtils;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.jess.arms.base.delegate.AppLifecycles;
import com.mitara.giant.commonsdk.bean.event.UserAllowEvent;
import com.mitara.giant.commonsdk.core.CommonConfig;
import com.mitara.giant.wirelessscreen.manager.AbsWirelessLocalCast;
import com.mitara.giant.wirelessscreen.manager.ByteCastWirelessScreenManager;
import com.mitara.giant.wirelessscreen.manager.WirelessScreenManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLifecyclesImpl implements AppLifecycles {
  /**
   * Set in onCreate, so getApp returns null before that.
   */
  private static Application mApp;

  public static Application getApp() {
    return mApp;
  }

  /**
   * Assigned in every process, but initProjection runs only in the main process.
   */
  public static AbsWirelessLocalCast mAbsWirelessLocalCast;

  /**
   * Because the event is sticky, one posted before registration is still delivered on register.
   * The handler unregisters only when allow is true, so a refusal leaves it listening for a later
   * approval.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void receiveUserAllow(UserAllowEvent event) {
    if (event.allow) {
      mAbsWirelessLocalCast.initProjection(mApp);
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void attachBaseContext(@NonNull Context base) {

  }

  @Override
  public void onCreate(@NonNull Application application) {
    mApp = application;

    final IProductParamsService service = ClaymoreServiceLoader.loadFirst(
        IProductParamsService.class);
    if (!service.isSupportByteCast()) {
      mAbsWirelessLocalCast = new WirelessScreenManager();
    } else {
      mAbsWirelessLocalCast = new ByteCastWirelessScreenManager();
    }

    // Other processes still get a manager object but never initialize it.
    if (!ProcessUtils.isMainProcessFromPkgInfo(application)) {
      return;
    }
    if (CommonConfig.getInstance().isUserAllow()) {
      mAbsWirelessLocalCast.initProjection(application);
    } else {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Unregisters the same instance that onCreate may have registered.
   */
  @Override
  public void onTerminate(@NonNull Application application) {
    EventBus.getDefault().unregister(this);
  }
}
