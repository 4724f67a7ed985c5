/*
 * Model for the bound-device screen that passes device listing, connecting, disconnecting and
 * state queries to the shared BindDeviceManager for the application. It adds a login check through
 * an AccountService found by ARouter. That service is filled only by the injection the constructor
 * runs.
 */
package com.mitara.giant.assistantclient.mvp.model;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;
import com.mitara.giant.commonconnect.bind.bean.BindConnectEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;
import com.mitara.giant.commonservice.account.service.AccountService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@ActivityScope
public class BindDevicesModel extends BaseModel implements BindDevicesContract.Model {

    /**
     * Null when the route yields no service; isLogin then counts the user as logged out.
     */
    @Nullable
    @Autowired(name = "/account/service/AccountService")
    AccountService mAccountService;

    @Inject
    public BindDevicesModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
        // Runs after super so the repository manager is already set, and fills mAccountService
        // through the generated syringe; without it the field stays null and isConnected always
        // returns false.
        ARouter.getInstance().inject(this);
    }

    @Override
    public Observable<BindDeviceListEntity> getDevices() {
        // The flag and the values 1 and 20 go to the manager unchanged, together with the
        // repository manager inherited from BaseModel.
        return BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).getDevices(mRepositoryManager, true, 1, 20);
    }

    @Override
    public void connect(BindDeviceEntity device) {
        BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).connect(device);
    }

    @Override
    public void disconnect() {
        BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).disconnect();
    }

    @Override
    public Observable<BindConnectEntity> observeConnect(Object observeKey, boolean isObserveForever) {
        // subscribeOn moves subscription to the io scheduler, so the manager's stream is set up
        // off the caller's thread.
        return BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).observe(observeKey, isObserveForever).subscribeOn(Schedulers.io());
    }

    @Nullable
    @Override
    public BindDeviceEntity getConnectedDevice() {
        return BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).getConnectedDevice();
    }

    @Override
    public boolean isConnected() {
        // Short-circuits: when not logged in, the manager is never asked and the result is false
        // whatever its link state is.
        return isLogin() && BindDeviceManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    private boolean isLogin() {
        return mAccountService != null && mAccountService.isLogin();
    }
}
