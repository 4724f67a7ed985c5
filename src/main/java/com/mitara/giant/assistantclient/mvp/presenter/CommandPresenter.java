/*
 * Sends remote commands from a view and reports their results back to it. Each public method
 * subscribes to an Rx stream from the model, or from its own OpenTvAppModel, and maps each
 * response status to one specific mRootView callback, with results delivered on the Android main
 * thread. Every subscription is passed to addDispose, and several are also kept in fields so they
 * can be disposed early or on completion. Two pieces of state are shared across calls: the
 * optimize disposable and the mIsAppOpening flag, which stop a second request while one is
 * running. Install and open results are matched against the app lists that the view itself holds.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.mitara.giant.assistantclient.mvp.contract.CommandContract;
import com.mitara.giant.assistantclient.mvp.model.OpenTvAppModel;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.CommonAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import proto.CommandMessageProto;

import timber.log.Timber;

/**
 * One instance per activity scope. The model and view come from the injected constructor, while
 * mOpenTvAppModel is built in this class.
 */
@ActivityScope
public class CommandPresenter extends BasePresenter<CommandContract.Model, CommandContract.View> {

    /**
     * Subscription of the current screenshot request. stopScreenshot disposes it to cancel the
     * request before it ends, and onComplete disposes it as well.
     */
    private Disposable mScreenshotDisposable;

    /**
     * Subscription of the 600 ms timer that starts an optimize run. While it is set and not
     * disposed, optimize refuses a new run, and each terminal branch of the optimize observer
     * disposes it.
     */
    Disposable mOptimizeDisposable;

    /**
     * Set in recordScreen's onSubscribe and disposed when that stream completes.
     */
    private Disposable mRecordScreenDisposable;

    /**
     * Set in installAppByPackageName's onSubscribe and disposed when that stream completes.
     */
    private Disposable mInstallAppByPackageNameDisposable;

    /**
     * Created directly rather than injected, and used only by openRecommendTvApp and
     * openCommonTvApp.
     */
    private OpenTvAppModel mOpenTvAppModel = new OpenTvAppModel();

    /**
     * True from the subscription of an open-app request until its first onNext, error or
     * completion. Both open methods return early while it is set, so only one open request runs at
     * a time.
     */
    private boolean mIsAppOpening;

    @Inject
    public CommandPresenter(CommandContract.Model model, CommandContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Requests a screenshot. The view hears onScreenshotStart at subscription, then one success or
     * failure callback for each response.
     */
    public void screenshot() {
        mModel.screenshot().observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<String[]>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Kept so that stopScreenshot can cancel this request.
                        mScreenshotDisposable = d;
                        addDispose(d);
                        mRootView.onScreenshotStart();
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<String[]> result) {
                        Timber.d("screenshot---code= %s", result.getStatus());
                        // A non-200 status and a 200 with null data both count as failure. For
                        // example, status 200 with null data calls onScreenshotFailed(200).
                        if (result.getStatus() != 200 || result.getData() == null) {
                            mRootView.onScreenshotFailed(result.getStatus());
                            return;
                        }
                        mRootView.onScreenshotSuccess(result.getData());
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Timber.d("screenshot---onError---");
                        // -1 marks a stream error, apart from any status read from a response.
                        mRootView.onScreenshotFailed(-1);
                    }

                    @Override
                    public void onComplete() {
                        RxUtil.dispose(mScreenshotDisposable);
                    }
                });
    }

    /**
     * Cancels an in-flight screenshot, after which the view gets no further callback for that
     * request.
     */
    public void stopScreenshot() {
        RxUtil.dispose(mScreenshotDisposable);
    }

    /**
     * Starts an optimize run unless one is active. Whether a run is active is read from
     * mOptimizeDisposable, which the 600 ms timer's subscription sets.
     */
    public void optimize() {
        if (mOptimizeDisposable != null && !mOptimizeDisposable.isDisposed()) {
            mRootView.showMessage("Now in optimize");
        } else {
            Observable.timer(600, TimeUnit.MILLISECONDS)
                    .doOnSubscribe(disposable -> {
                        mOptimizeDisposable = disposable;
                        addDispose(disposable);
                    mModel.optimize().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<CommandMessageProto.CommandMessage>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    // The inner subscription is registered with addDispose but not
                                    // stored. mOptimizeDisposable holds the timer's subscription
                                    // instead.
                                    addDispose(d);
                                    mRootView.onOptimizeStart();
                                }

                                @Override
                                public void onNext(@NonNull CommandMessageProto.CommandMessage value) {
                                    // The stream can emit several messages. A status of 0, or any
                                    // status not listed, leaves everything open and waits for the
                                    // next message, while 200, 6000 and 6001 are final. For
                                    // example, 6001 calls onOptimizeFailed(6001), disposes
                                    // mOptimizeDisposable so optimize can run again, and tells the
                                    // model to drop the observer for that command id.
                                    switch (value.getStatusCode()) {
                                        case 0:
                                            break;
                                        case 200:
                                            mRootView.onOptimizeSuccess();
                                            RxUtil.dispose(mOptimizeDisposable);
                                            mModel.removeObserver(value.getCommandId());
                                            break;
                                        case 6000:
                                        case 6001:
                                            mRootView.onOptimizeFailed(value.getStatusCode());
                                            RxUtil.dispose(mOptimizeDisposable);
                                            mModel.removeObserver(value.getCommandId());
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // A stream error is reported as 6000, the same code a failure
                                    // message can carry. removeObserver is not called here because
                                    // no message, and so no command id, is available.
                                    mRootView.onOptimizeFailed(6000);
                                    RxUtil.dispose(mOptimizeDisposable);
                                }

                                @Override
                                public void onComplete() {
                                    RxUtil.dispose(mOptimizeDisposable);
                                }
                            });
                    })
                    .subscribe();
        }
    }

    /**
     * Starts a screen recording of the given duration. Each status this stream emits is mapped to
     * its own view callback until the stream completes.
     */
    public void recordScreen(int duration) {
        mModel.recordScreen(duration)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String[]>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mRecordScreenDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<String[]> result) {
                        Timber.d("recordScreen---result---code= %s", result.getStatus());
                        // Each listed status has its own callback. Any other status, for example
                        // 5000, goes to onRecordScreenFailed(5000), and onError reports -1 through
                        // the same callback.
                        switch (result.getStatus()) {
                            case 200:
                                mRootView.onRecordScreenSuccessful(result.getData());
                                break;
                            case 0:
                                mRootView.onRecordScreenStart();
                                break;
                            case 4000:
                                mRootView.onRecordScreenPermissionFailed();
                                break;
                            case 4002:
                                mRootView.onRecordScreenWaitPermission();
                                break;
                            case 4003:
                                mRootView.onRecordScreenWorking();
                                break;
                            case 4004:
                                mRootView.onRecordScreenForceStop();
                                break;
                            case 4005:
                                mRootView.onRecordScreenConflict();
                                break;
                            default:
                                mRootView.onRecordScreenFailed(result.getStatus());
                                break;
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Timber.d("recordScreen---onError---");
                        mRootView.onRecordScreenFailed(-1);
                    }

                    @Override
                    public void onComplete() {
                        RxUtil.dispose(mRecordScreenDisposable);
                    }
                });
    }

    /**
     * The map runs on the main thread, like the view that owns getRecommendAppList. The ArrayList
     * copy shares its AppEntity objects with the view's list. The flag changes below are therefore
     * visible through the view's own list.
     */
    public void installAppByPackageName(AppEntity app, int formatType, int pos) {
        // onStartInstallAppByPackageName fires at subscription. The map then turns the model's
        // response into a copy of the view's recommend list, with the uploading flag of this
        // package cleared.
        mModel.installAppByPackageName(app.getPkg(), formatType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    int code = response.getStatus();
                    String packageName = app.getPkg();
                    BaseResponse<List<BaseElementItem<?>>> baseResponse = new BaseResponse<>();
                    baseResponse.setStatus(code);
                    List<BaseElementItem<?>> list = mRootView.getRecommendAppList();
                    List<BaseElementItem<?>> result = new ArrayList<>(list);
                    AppEntity entity = finishUploading(result, packageName);
                    // Both 200 and 5001 mark the entity installed, but onNext treats only 200 as
                    // success. So for 5001 the view gets onInstallAppByPackageNameFailed(5001,
                    // list) with that app already flagged installed. A package missing from the
                    // list leaves entity null and changes no flag.
                    if (entity != null && (code == 200 || code == 5001)) {
                        entity.setInstalled(true);
                    }
                    baseResponse.setData(result);
                    return baseResponse;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<BaseElementItem<?>>>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mInstallAppByPackageNameDisposable = d;
                        addDispose(d);
                        mRootView.onStartInstallAppByPackageName(app, pos);
                    }

                    @Override
                    public void onNext(@NotNull BaseResponse<List<BaseElementItem<?>>> result) {
                        if (result.getStatus() == 200) {
                            mRootView.onInstallAppByPackageNameSuccessful(result.getData());
                        } else {
                            Timber.d("onInstallAppByPackageNameFailed---code=" + result.getStatus() + ",data=" + result.getData());
                            mRootView.onInstallAppByPackageNameFailed(result.getStatus(), result.getData());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Timber.d("installAppByPackageName---onError---");
                        // The error path repeats the uploading-flag reset the map would have done,
                        // so the item leaves the uploading state, and reports -1.
                        List<BaseElementItem<?>> list = new ArrayList<>(mRootView.getRecommendAppList());
                        finishUploading(list, app.getPkg());
                        mRootView.onInstallAppByPackageNameFailed(-1, list);
                    }

                    @Override
                    public void onComplete() {
                        RxUtil.dispose(mInstallAppByPackageNameDisposable);
                    }
                });
    }

    /**
     * Clears the uploading flag of the first HorAppElementItem in list whose package is
     * packageName and returns its entity, or null when there is none. Other item types are
     * skipped.
     */
    private static AppEntity finishUploading(List<BaseElementItem<?>> list, String packageName) {
        // Only HorAppElementItem values are cast to AppEntity. Matching uses TextUtils.equals, so
        // a null package also matches a null packageName.
        for (BaseElementItem<?> item : list) {
            if (item instanceof HorAppElementItem) {
                AppEntity entity = (AppEntity) item.getValue();
                if (TextUtils.equals(entity.getPkg(), packageName)) {
                    entity.setUploading(false);
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Opens an app from the recommend list. The map swaps the response data, a package name, for
     * the display name of the first AppEntity in getRecommendAppList with that package; if none
     * matches, the name stays unset and goes to the view that way.
     */
    public void openRecommendTvApp(String packageName) {
        // Ignored while another open request is in flight.
        if (mIsAppOpening) {
            return;
        }
        Observable<BaseResponse<String>> openTvAppObservable =
                mOpenTvAppModel.openTvApp(packageName)
                        .map(response -> {
                            BaseResponse<String> baseResponse = new BaseResponse<>();
                            baseResponse.setStatus(response.getStatus());
                            String pkg = response.getData();
                            List<BaseElementItem<?>> list = mRootView.getRecommendAppList();
                            for (BaseElementItem<?> baseElementItem : list) {
                                Object object = baseElementItem.getValue();
                                if (!(object instanceof AppEntity)) {
                                    continue;
                                }
                                AppEntity appEntity = (AppEntity) object;
                                if (TextUtils.equals(pkg, appEntity.getPkg())) {
                                    baseResponse.setData(appEntity.getName());
                                    break;
                                }
                            }
                            return baseResponse;
                        }).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        openTvAppResult(openTvAppObservable);
    }

    /**
     * Same flow as openRecommendTvApp, but the name is looked up among the CommonAppElementItem
     * entries of getCommonAppList. Their getValue is already an AppEntity, so only the item type
     * is checked.
     */
    public void openCommonTvApp(String packageName) {
        if (mIsAppOpening) {
            return;
        }
        Observable<BaseResponse<String>> openTvAppObservable =
                mOpenTvAppModel.openTvApp(packageName)
                        .map(response -> {
                            BaseResponse<String> baseResponse = new BaseResponse<>();
                            baseResponse.setStatus(response.getStatus());
                            String pkg = response.getData();
                            List<?> list = mRootView.getCommonAppList();
                            for (Object object : list) {
                                if (!(object instanceof CommonAppElementItem)) {
                                    continue;
                                }
                                AppEntity appEntity = ((CommonAppElementItem) object).getValue();
                                if (TextUtils.equals(pkg, appEntity.getPkg())) {
                                    baseResponse.setData(appEntity.getName());
                                    break;
                                }
                            }
                            return baseResponse;
                        }).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        openTvAppResult(openTvAppObservable);
    }

    /**
     * Shared subscriber for both open methods. It holds mIsAppOpening true for the life of the
     * request and sends status 200 to refreshOpenTvAppSuccessful with the app name; any other
     * status goes to refreshOpenTvAppFailed with the status and name.
     */
    private void openTvAppResult(Observable<BaseResponse<String>> responseObservable) {
        responseObservable.subscribe(new Observer<BaseResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mIsAppOpening = true;
                addDispose(d);
            }

            @Override
            public void onNext(BaseResponse<String> response) {
                mIsAppOpening = false;
                if (response.getStatus() == 200) {
                    mRootView.refreshOpenTvAppSuccessful(response.getData());
                } else {
                    mRootView.refreshOpenTvAppFailed(response.getStatus(), response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error clears the flag without any view callback.
                mIsAppOpening = false;
            }

            @Override
            public void onComplete() {
                mIsAppOpening = false;
            }
        });
    }

    /**
     * Fire-and-forget: no stream is returned or subscribed here.
     */
    public void sendConnectionMessage() {
        mModel.sendConnectionMessage();
    }
}
