/*
 * Loads the home screen data: the tool group, the TV's common app group, and a home page built
 * from that common app group. getTvCommonAppList feeds each common app result into
 * getRecommendAppList through doOnNext, so every common app emission also starts a home page
 * request. Results are delivered on the main thread, and every subscription is registered with
 * addDispose. The common app and home page subscriptions are kept in fields so that a new call
 * disposes the previous request before starting another.
 */
package com.mitara.giant.assistantclient.home.mvp.presenter;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.giant.assistantclient.home.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.home.mvp.model.bean.item.HomePageItem;
import com.mitara.giant.commonsdk.bean.item.template.CommonAppGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.ToolGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.jetbrains.annotations.NotNull;

@ActivityScope
public class HomePresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {
    /**
     * Field-injected handler used only for errors from getTools; it is set to null in onDestroy.
     */
    @Inject
    RxErrorHandler mErrorHandler;
    private Disposable mCommonDisposable;
    private Disposable mRecommendDisposable;

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    public void getTools() {
        mModel.getTools()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ToolGroupTemplateItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ToolGroupTemplateItem> data) {
                        // The payload is passed on without checking the response status.
                        mRootView.onLoadToolsSuccessful(data.getData());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        mErrorHandler.getHandlerFactory().handleError(t);
                    }
                });
    }

    public void getTvCommonAppList() {
        // Cancels any earlier common app request so that overlapping refreshes do not both reach
        // the view.
        RxUtil.dispose(mCommonDisposable);
        mModel.getTvCommonAppList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .doOnNext(this::getRecommendAppList)
                .subscribe(new Observer<CommonAppGroupTemplateItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCommonDisposable = d;
                        addDispose(mCommonDisposable);
                    }

                    @Override
                    public void onNext(CommonAppGroupTemplateItem commonAppGroupTemplateItem) {
                        mRootView.onTvCommonAppSuccessful(commonAppGroupTemplateItem);
                    }

                    @Override
                    public void onError(Throwable t) {
                        mRootView.onTvCommonAppFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getRecommendAppList(CommonAppGroupTemplateItem commonAppGroupData) {
        // Cancels any home page request still running, so only the home page built from the latest
        // common app group is delivered.
        RxUtil.dispose(mRecommendDisposable);
        mModel.getHomePage(commonAppGroupData)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomePageItem>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        mRecommendDisposable = d;
                        addDispose(mRecommendDisposable);
                    }

                    @Override
                    public void onNext(@NotNull HomePageItem homePageData) {
                        mRootView.onHomePageCmsSuccessful(homePageData);
                    }

                    @Override
                    public void onError(@NotNull Throwable t) {
                        mRootView.onHomePageCmsFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the handler after the base cleanup so it is not kept once the presenter is
        // destroyed.
        this.mErrorHandler = null;
    }
}
