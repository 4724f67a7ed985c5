/*
 * Turns remote commands (screenshot, screen recording, optimize, app install and opening a TV app)
 * into model calls and passes each result to the view on the Android main thread. Each command
 * subscribes to an RxJava stream from the model or from mOpenTvAppModel, registers the
 * subscription through addDispose, and maps response status codes to view callbacks, with 200
 * meaning success and -1 standing for a stream error. Screenshot, recording and install keep their
 * subscription in a field, so a later stop call can cancel it and later results can be dropped.
 * Opening an app is guarded by mIsAppOpening, so a second open request is ignored while one is
 * still in flight.
 */
package com.mitara.giant.assistantclient.home.mvp.presenter;

import android.text.TextUtils;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.mitara.giant.assistantclient.home.mvp.contract.CommandContract;
import com.mitara.giant.assistantclient.home.mvp.model.OpenTvAppModel;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.CommonAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@ActivityScope
public class CommandPresenter extends BasePresenter<CommandContract.Model, CommandContract.View> {
    private static final String TAG = "wifi_CommandPresenter";
    /**
     * Current recording subscription; stopRecordScreen(8) disposes it, and onNext checks it to
     * drop results once it is disposed.
     */
    private Disposable mRecordScreenDisposable;
    /**
     * Current screenshot subscription, replaced on each screenshot call and disposed by
     * stopScreenshot or on completion.
     */
    private Disposable mScreenshotDisposable;
    private Disposable mInstallAppByPackageNameDisposable;
    /**
     * Set when an open-app subscription starts and cleared on its first result, error or
     * completion; while it is true, both open methods return at once.
     */
    private boolean mIsAppOpening;
    /**
     * Model used only for opening TV apps; it is built here rather than injected like mModel.
     */
    private OpenTvAppModel mOpenTvAppModel;

    @Inject
    public CommandPresenter(CommandContract.Model model, CommandContract.View rootView) {
        super(model, rootView);
        mOpenTvAppModel = new OpenTvAppModel();
    }

    public void screenshot() {
        mModel.screenshot()
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<String[]>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // An earlier screenshot that is still active is cancelled before the field
                        // is replaced, so only the newest request reports to the view.
                        if (mScreenshotDisposable != null && !mScreenshotDisposable.isDisposed()) {
                            RxUtil.dispose(mScreenshotDisposable);
                        }
                        mScreenshotDisposable = d;
                        addDispose(d);
                        mRootView.onScreenshotStart();
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<String[]> response) {
                        HLogger.tag(CommandPresenter.TAG).d("screenshot_ --code= %s", response.getStatus() + " " + mScreenshotDisposable.isDisposed());
                        // Drops a response that arrives after stopScreenshot has disposed the
                        // stored subscription.
                        if (mScreenshotDisposable.isDisposed()) {
                            return;
                        }
                        // Success needs both status 200 and non-null data; for example, status 200
                        // with null data goes to onScreenshotFailed(200).
                        if (response.getStatus() == 200 && response.getData() != null) {
                            mRootView.onScreenshotSuccess(response.getData());
                        } else {
                            mRootView.onScreenshotFailed(response.getStatus());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable t) {
                        HLogger.tag(CommandPresenter.TAG).d("screenshot_ --onError---");
                        // -1 marks a stream error rather than a server status.
                        mRootView.onScreenshotFailed(-1);
                    }

                    @Override
                    public void onComplete() {
                        RxUtil.dispose(mScreenshotDisposable);
                    }
                });
    }

    public void stopScreenshot() {
        if (mScreenshotDisposable != null && !mScreenshotDisposable.isDisposed()) {
            RxUtil.dispose(mScreenshotDisposable);
            HLogger.tag(CommandPresenter.TAG).d("stopScreenshot dispose  " + mScreenshotDisposable.isDisposed());
        }
    }

    Disposable mOptimizeDisposable;

    public void optimize() {
        // A repeat call is refused with a message while the stored timer subscription does not
        // report itself disposed.
        if (mOptimizeDisposable != null && !mOptimizeDisposable.isDisposed()) {
            mRootView.showMessage("Now in optimize");
            return;
        }
        // The model call is started inside doOnSubscribe, so it begins as soon as the timer is
        // subscribed, not when the 600 ms timer fires; the timer's subscription only serves as the
        // busy marker checked above.
        Observable.timer(600, TimeUnit.MILLISECONDS).doOnSubscribe(d -> {
            mOptimizeDisposable = d;
            addDispose(d);
            mModel.optimize().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<Void>>() {

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // The inner model subscription is registered for cleanup but not
                            // stored, so the busy check above does not track it.
                            addDispose(d);
                        }

                        @Override
                        public void onNext(@NotNull BaseResponse<Void> response) {
                            if (response.getStatus() == 200) {
                                mRootView.onOptimizeSuccess();
                            } else {
                                mRootView.onOptimizeFailed();
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable t) {
                            mRootView.onOptimizeFailed();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }).subscribe();
    }

    public void stopRecordScreen(int recordScreenType){
        HLogger.tag(CommandPresenter.TAG).d("stopRecordScreen recordScreenType  "+recordScreenType);
        // Type 4 sends recordScreen(4) without cancelling the current recording subscription; type
        // 8 cancels it first and then sends 8; any other value does nothing.
        if (recordScreenType == 4) {
            recordScreen(recordScreenType);
        } else if (recordScreenType == 8) {
            if (mRecordScreenDisposable != null && !mRecordScreenDisposable.isDisposed()){
                RxUtil.dispose(mRecordScreenDisposable);
                HLogger.tag(CommandPresenter.TAG).d("stop recordScreen dispose  " + mRecordScreenDisposable.isDisposed());
            }
            recordScreen(8);
        }
    }

    public void recordScreen(int recordScreenType) {
        // The stream can emit several statuses over the life of one recording, for example 0 when
        // it starts and later 200 with the result, so the observer stays subscribed until
        // completion.
        mModel.recordScreen(recordScreenType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String[]>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // The field is overwritten without disposing any earlier recording
                        // subscription, unlike screenshot.
                        mRecordScreenDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<String[]> response) {
                        HLogger.tag(CommandPresenter.TAG).d("recordScreen_ --result---code= %s", response.getStatus() + " " + mRecordScreenDisposable.isDisposed());
                        // Responses are ignored once the stored subscription has been disposed.
                        if (mRecordScreenDisposable.isDisposed()) {
                            return;
                        }
                        // Each listed status goes to its own view callback, and 4004 and 4007
                        // share the force-stop path; any unlisted status, for example 4001,
                        // reaches onRecordScreenFailed with the raw code.
                        switch (response.getStatus()) {
                            case 0: {
                                mRootView.onRecordScreenStart();
                                break;
                            }
                            case 200: {
                                mRootView.onRecordScreenSuccessful(response.getData());
                                break;
                            }
                            case 4004:
                            case 4007:
                                mRootView.onRecordScreenForceStop();
                                break;
                            case 4000: {
                                //您已禁止大象投影仪访问本机录屏
                                mRootView.onRecordScreenPermissionFailed();
                                break;
                            }
                            case 4003: {
                                //大象投影仪当前正在录屏
                                mRootView.onRemoteRecordScreenInUse();
                                break;
                            }
                            case 4005: {
                                //请挂断电话后再使用大象投影仪镜像分享
                                mRootView.onRecordScreenConflict();
                                break;
                            }
                            case 4002:
                                mRootView.onRecordScreenWaitPermission();
                                break;
                            default: {
                                //失败
                                mRootView.onRecordScreenFailed(response.getStatus());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable t) {
                        HLogger.tag(CommandPresenter.TAG).d("recordScreen_ --onError---");
                        mRootView.onRecordScreenFailed(-1);
                    }

                    @Override
                    public void onComplete() {
                        HLogger.tag(CommandPresenter.TAG).d("recordScreen_ --onComplete---");
                        // Releases the subscription once the model stream ends.
                        RxUtil.dispose(mRecordScreenDisposable);
                    }
                });
    }

    /**
     * 通过包名安装应用
     */
    public void installAppByPackageName(AppEntity appEntity, int type, int position) {
        // The first observeOn(main) comes before map, so the map runs on the main thread where it
        // reads the view's list; the later subscribeOn(io) only moves the subscription to the
        // model call.
        mModel.installAppByPackageName(appEntity.getPkg(), type).observeOn(AndroidSchedulers.mainThread()).map(response -> {
            int status = response.getStatus();
            String pkg = appEntity.getPkg();

            BaseResponse<List<BaseElementItem<?>>> result = new BaseResponse<>();
            result.setStatus(status);
            List<BaseElementItem<?>> appList = mRootView.getRecommendAppList();
            // The list is copied, but its items are the same objects, so the flags set below also
            // change the entities the view already holds.
            List<BaseElementItem<?>> recommendDataList = new ArrayList<>(appList);
            // Only the first HorAppElementItem whose package matches is updated; the loop breaks
            // after it.
            for (BaseElementItem<?> itemData : recommendDataList) {
                if (!(itemData instanceof HorAppElementItem)) {
                    continue;
                }
                AppEntity entity = (AppEntity) itemData.getValue();
                if (!TextUtils.equals(entity.getPkg(), pkg)) {
                    continue;
                }

                entity.setUploading(false);
                // Status 5001 also marks the app installed, but onNext reports only 200 as
                // success; for example, 5001 yields an installed, no-longer-uploading entity
                // delivered through onInstallAppByPackageNameFailed(5001, list).
                if (status == 200 || status == 5001) {
                    entity.setInstalled(true);
                }
                break;
            }
            result.setData(recommendDataList);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<BaseElementItem<?>>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mInstallAppByPackageNameDisposable = d;
                        addDispose(d);
                        // The view is told the install started as soon as the subscription starts,
                        // before any response arrives.
                        mRootView.onStartInstallAppByPackageName(appEntity, position);
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<List<BaseElementItem<?>>> response) {
                        if (response.getStatus() == 200) {
                            mRootView.onInstallAppByPackageNameSuccessful(response.getData());
                        } else {
                            HLogger.tag(CommandPresenter.TAG).d("onInstallAppByPackageNameFailed---code=" + response.getStatus() + ",data=" + response.getData());
                            mRootView.onInstallAppByPackageNameFailed(response.getStatus(), response.getData());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable t) {
                        HLogger.tag(CommandPresenter.TAG).d("installAppByPackageName---onError---");
                        // On error, the uploading flag is cleared on every matching item, with no
                        // break, the app is not marked installed, and -1 is reported with the
                        // copied list.
                        List<BaseElementItem<?>> recommendDataList = new ArrayList<>(mRootView.getRecommendAppList());
                        for (BaseElementItem<?> itemData : recommendDataList) {
                            if (itemData instanceof HorAppElementItem && TextUtils.equals(((AppEntity) itemData.getValue()).getPkg(), appEntity.getPkg())) {
                                ((AppEntity) itemData.getValue()).setUploading(false);
                            }
                        }
                        mRootView.onInstallAppByPackageNameFailed(-1, recommendDataList);
                    }

                    @Override
                    public void onComplete() {
                        RxUtil.dispose(mInstallAppByPackageNameDisposable);
                    }
                });
    }

    /**
     * 从推荐应用打开电视应用
     *
     * @param pkg 包名
     */
    public void openRecommendTvApp(String pkg) {
        if (mIsAppOpening) {
            return;
        }

        // The map looks up the display name by the package returned in the response data, not the
        // requested pkg, among recommend items whose value is an AppEntity; if nothing matches,
        // the result data stays null.
        final Observable<BaseResponse<String>> observable = mOpenTvAppModel.openTvApp(pkg)
                .map(response -> {
                    BaseResponse<String> result = new BaseResponse<>();
                    result.setStatus(response.getStatus());
                    String pkgName = response.getData();
                    List<BaseElementItem<?>> data = mRootView.getRecommendAppList();
                    for (BaseElementItem<?> itemData : data) {
                        Object value = itemData.getValue();
                        if (!(value instanceof AppEntity)) {
                            continue;
                        }
                        AppEntity appEntity = (AppEntity) value;
                        if (TextUtils.equals(pkgName, appEntity.getPkg())) {
                            result.setData(appEntity.getName());
                            break;
                        }
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        openTvAppResult(observable);
    }

    /**
     * 从常用应用打开电视应用
     *
     * @param pkg 包名
     */
    public void openCommonTvApp(String pkg) {
        if (mIsAppOpening) {
            return;
        }

        final Observable<BaseResponse<String>> observable = mOpenTvAppModel.openTvApp(pkg)
                .map(response -> {
                    BaseResponse<String> result = new BaseResponse<>();
                    result.setStatus(response.getStatus());
                    String pkgName = response.getData();
                    // Same lookup as the recommend path, but over the common app list, and the
                    // filter checks the item type (CommonAppElementItem) rather than the value
                    // type.
                    List<BaseElementItem<?>> data = mRootView.getCommonAppList();
                    for (Object itemData : data) {
                        if (!(itemData instanceof CommonAppElementItem)) {
                            continue;
                        }
                        CommonAppElementItem appItem = (CommonAppElementItem) itemData;
                        AppEntity appEntity = appItem.getValue();
                        if (TextUtils.equals(pkgName, appEntity.getPkg())) {
                            result.setData(appEntity.getName());
                            break;
                        }
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        openTvAppResult(observable);
    }

    /**
     * Shared subscriber for both open paths; setting the flag in onSubscribe is what makes the
     * guard at the top of each open method work.
     */
    private void openTvAppResult(Observable<BaseResponse<String>> observable) {
        observable.subscribe(new Observer<BaseResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mIsAppOpening = true;
                addDispose(d);
            }

            @Override
            public void onNext(BaseResponse<String> resp) {
                mIsAppOpening = false;
                if (resp.getStatus() == 200) {
                    mRootView.refreshOpenTvAppSuccessful(resp.getData());
                } else {
                    // Failure passes the status with the resolved app name, which may be null; a
                    // stream error passes -1 and null.
                    mRootView.refreshOpenTvAppFailed(resp.getStatus(), resp.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                mIsAppOpening = false;
                mRootView.refreshOpenTvAppFailed(-1, null);
            }

            @Override
            public void onComplete() {
                mIsAppOpening = false;
            }
        });
    }

    /**
     * Delegates straight to the model; no result is handled here.
     */
    public void sendConnectionMessage() {
        mModel.sendConnectionMessage();
    }
}
