/*
 * Feeds the local-apps view from three models: the injected contract model, plus a TV install-list
 * model and an open-app model that this presenter creates and releases itself. getLocalAppList
 * first obtains the TV's app list, falling back to an empty one, then has the contract model build
 * the view's rows from it. Upload and open calls map the TV's status codes onto view callbacks.
 * findAppName and onDestroy read the view's current row list back, so they see whatever the view
 * holds at that moment.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.mvp.model.OpenTvAppModel;
import com.mitara.giant.assistantclient.mvp.model.TvInstallAppModel;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Lists the phone's APKs that the TV lacks (or has in an older version), uploads one to the TV and
 * opens installed ones.
 */
@ActivityScope
public class LocalAppPresenter extends BasePresenter<LocalAppContract.Model, LocalAppContract.View> {

    /**
     * Set by the members injector after construction, so it is still null inside the constructor;
     * onDestroy clears it again.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    /**
     * Created here rather than injected, so onDestroy has to release it along with the open-app
     * model.
     */
    private final TvInstallAppModel mInstallAppModel = new TvInstallAppModel();

    private final OpenTvAppModel mOpenTvAppModel = new OpenTvAppModel();

    @Inject
    public LocalAppPresenter(LocalAppContract.Model model, LocalAppContract.View rootView) {
        super(model, rootView);
    }

    /**
     * The TV's app list (empty when not connected, on a failure status or after 5 s) filters the
     * phone's APKs.
     */
    public void getLocalAppList() {
        Observable<List<AppEntity>> tvApps;
        // When Wi-Fi is not connected the TV query is skipped and the phone list is filtered
        // against an empty TV list.
        if (WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected()) {
            tvApps = mInstallAppModel.getTvInstallAppList()
                    .take(1)
                    .timeout(5, TimeUnit.SECONDS)
                    .map(response -> response.getStatus() == 200 && response.getData() != null
                            ? response.getData() : (List<AppEntity>) new ArrayList<AppEntity>())
                    .onErrorReturnItem(new ArrayList<>());
        } else {
            tvApps = Observable.just(new ArrayList<>());
        }
        // flatMap hands the TV list to the contract model, which produces the view's mixed row
        // list; subscribeOn(io) moves both the TV query and this work off the main thread.
        tvApps.flatMap(apps -> mModel.getLocalAppList(apps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<List<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                        // showLoading runs here on the subscribing thread, before any result
                        // arrives; both onNext and onError hide it again.
                        mRootView.showLoading();
                    }

                    @Override
                    public void onNext(List<Object> list) {
                        mRootView.hideLoading();
                        mRootView.refreshLocalAppListSuccessful(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.hideLoading();
                        mRootView.refreshLocalAppListFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void openTvApp(String packageName) {
        mOpenTvAppModel.openTvApp(packageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        // The name is looked up when the reply arrives, from the view's current
                        // list; if the package is not there, the package name itself is shown.
                        String name = findAppName(packageName);
                        if (response.getStatus() == 200) {
                            mRootView.refreshOpenTvAppSuccessful(name);
                        } else if (response.getStatus() == 2001) {
                            mRootView.refreshTvAppUninstalled(name);
                        } else {
                            mRootView.refreshOpenTvAppFailed(name);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception produces the same callback as an unknown status.
                        mRootView.refreshOpenTvAppFailed(findAppName(packageName));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 200 marks the row installed. 480 (the TV already has it) goes to refreshUploadApkFailed,
     * which marks it installed too; any other status resets the row with a message.
     */
    public void upLoadApkFile(AppEntity app, int position) {
        mModel.upLoadApkFile(app, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                        // The row is marked as uploading before any reply arrives, using the
                        // position the caller passed.
                        mRootView.refreshStartUploadApk(app, position);
                    }

                    @Override
                    public void onNext(BaseResponse<Integer> response) {
                        // The model sets the position only on 200, and not when the reply's
                        // package is unknown.
                        if (response.getData() == null) {
                            response.setData(position);
                        }
                        int status = response.getStatus();
                        if (status == 200) {
                            mRootView.refreshInstallSuccessful(response.getData());
                        } else if (status == 480) {
                            mRootView.refreshUploadApkFailed(response);
                        } else {
                            // 1001 and 1002 both show the low-memory text. For example, a 1002
                            // reply for row 3 with null data becomes refreshInstallFailed(3,
                            // tv_memory_low text), while status 500 shows the generic
                            // install-failed text.
                            int messageId = status == 1001 || status == 1002
                                    ? R.string.tv_memory_low : R.string.install_to_tv_by_package_failed;
                            mRootView.refreshInstallFailed(response.getData(),
                                    ArmsUtils.getString(AppLifecyclesImpl.getApp(), messageId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception carries no response, so the caller's position is used
                        // directly with the generic message.
                        mRootView.refreshInstallFailed(position,
                                ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.install_to_tv_by_package_failed));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Rows are mixed objects, and only AppEntity rows are compared, by package. When the list is
     * null or nothing matches, the package name is returned so that callers still have something
     * to display.
     */
    private String findAppName(String packageName) {
        List<Object> list = mRootView.getTvAppList();
        if (list != null) {
            for (Object object : list) {
                if (object instanceof AppEntity && TextUtils.equals(packageName, ((AppEntity) object).getPkg())) {
                    return ((AppEntity) object).getName();
                }
            }
        }
        return packageName;
    }

    @Override
    public void onDestroy() {
        // Closes running uploads before the model releases its channels.
        mModel.cancelUpdateFile(mRootView.getTvAppList()).subscribe();
        // The two owned models are released after the cancel request is issued; the bare
        // subscribe() passes no callbacks, so the cancel's outcome is not observed.
        mInstallAppModel.onDestroy();
        mOpenTvAppModel.onDestroy();
        super.onDestroy();
        // Cleared after the base teardown, so the presenter holds no handler once it is destroyed.
        this.mErrorHandler = null;
    }
}
