/*
 * Feeds the TV app manager view: it loads the TV's installed apps, opens an app and uninstalls
 * one, turning each reply's status into a success or failure callback. The list and open calls go
 * through a TV install-list model and an open-app model that the presenter creates and releases;
 * uninstall goes through the injected contract model. Failures that arrive as exceptions are
 * reported with status -1 in place of a TV status. findAppName and wrap read the view's current
 * app list, so results describe that list as it stands when the reply arrives.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.assistantclient.mvp.model.OpenTvAppModel;
import com.mitara.giant.assistantclient.mvp.model.TvInstallAppModel;
import com.mitara.giant.assistantclient.mvp.model.bean.TvUninstallWrap;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Lists, opens and uninstalls the TV's apps for TvAppManagerActivity.
 */
@ActivityScope
public class TvAppManagerPresenter extends BasePresenter<TvAppManagerContract.Model, TvAppManagerContract.View> {

    /**
     * Set by the members injector after construction; onDestroy clears it.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    private final TvInstallAppModel mInstallAppModel = new TvInstallAppModel();

    private final OpenTvAppModel mOpenTvAppModel = new OpenTvAppModel();

    @Inject
    public TvAppManagerPresenter(TvAppManagerContract.Model model, TvAppManagerContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Status 200 hands over the TV's apps (an empty list when it has none); any other status is
     * reported as a failure.
     */
    public void getInstallAppList() {
        mInstallAppModel.getTvInstallAppList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<BaseResponse<List<AppEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                        mRootView.showLoading();
                    }

                    @Override
                    public void onNext(BaseResponse<List<AppEntity>> response) {
                        mRootView.hideLoading();
                        if (response.getStatus() == 200) {
                            List<AppEntity> apps = response.getData();
                            mRootView.refreshAppListSuccess(apps != null ? apps : new ArrayList<>());
                        } else {
                            mRootView.refreshAppListFailed(response.getStatus());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.hideLoading();
                        mRootView.refreshAppListFailed(-1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void openTvApp(String packageName) {
        mOpenTvAppModel.openTvApp(packageName)
                .map(response -> {
                    BaseResponse<String> result = new BaseResponse<>();
                    result.setStatus(response.getStatus());
                    result.setData(findAppName(packageName));
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        if (response.getStatus() == 200) {
                            mRootView.refreshOpenTvAppSuccessful(response.getData());
                        } else {
                            mRootView.refreshOpenTvAppFailed(response.getStatus(), response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.refreshOpenTvAppFailed(-1, findAppName(packageName));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * On 200 the app leaves the list; otherwise its uninstalling mark is cleared. Either way the
     * view gets the app's name and a copy of the list.
     */
    public void uninstallTvApp(AppEntity app, int position) {
        // The first observeOn moves the map step, and with it wrap's reading and editing of the
        // view's list, onto the main thread; subscribeOn(io) affects only the subscription to the
        // model call.
        mModel.uninstallTvApp(app.getPkg())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    BaseResponse<TvUninstallWrap> result = new BaseResponse<>();
                    result.setStatus(response.getStatus());
                    // For example, status 200 builds the list without this package, while status
                    // 500 keeps the package with its uninstalling flag cleared.
                    result.setData(wrap(app, response.getStatus() == 200));
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<TvUninstallWrap>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                        // The row is marked as uninstalling before the reply arrives; wrap clears
                        // that mark in every outcome.
                        mRootView.refreshStartUninstallTvApp(app, position);
                    }

                    @Override
                    public void onNext(BaseResponse<TvUninstallWrap> response) {
                        if (response.getStatus() == 200) {
                            mRootView.refreshUninstallTvAppSuccessful(response.getData());
                        } else {
                            mRootView.refreshUninstallTvAppFailed(response.getStatus(), response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception keeps the app in the list, just as a non-200 status does.
                        mRootView.refreshUninstallTvAppFailed(-1, wrap(app, false));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a new list from the view's list, skipping matching entries when removed is true and
     * otherwise keeping them with uninstalling cleared. The entries are the same objects the view
     * holds, so clearing the flag changes them in place. The passed app's flag is cleared too,
     * which covers the case where it is a different object from the list entry. This method needs
     * the view to return a non-null list.
     */
    private TvUninstallWrap wrap(AppEntity app, boolean removed) {
        List<AppEntity> list = new ArrayList<>();
        for (AppEntity entity : mRootView.getTvAppList()) {
            if (TextUtils.equals(entity.getPkg(), app.getPkg())) {
                if (removed) {
                    continue;
                }
                entity.setUninstalling(false);
            }
            list.add(entity);
        }
        app.setUninstalling(false);
        return new TvUninstallWrap(app.getName(), list);
    }

    /**
     * Unlike wrap, this method accepts a null list; it returns null when no entry matches.
     */
    private String findAppName(String packageName) {
        List<AppEntity> apps = mRootView.getTvAppList();
        if (apps != null) {
            for (AppEntity entity : apps) {
                if (TextUtils.equals(packageName, entity.getPkg())) {
                    return entity.getName();
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Here the base teardown runs before the two owned models are released, the reverse of
        // LocalAppPresenter's order.
        super.onDestroy();
        mInstallAppModel.onDestroy();
        mOpenTvAppModel.onDestroy();
        this.mErrorHandler = null;
    }
}
