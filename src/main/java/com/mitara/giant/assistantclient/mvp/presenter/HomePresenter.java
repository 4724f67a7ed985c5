/*
 * Loads the home screen's data: the tools, the TV common app group, and a home page built from
 * that group. Each is fetched on the io scheduler and delivered to the view on the main thread.
 * Each group that getTvCommonAppList emits triggers a getRecommendAppList request for that group.
 * The two list requests keep their last subscription and dispose it before starting again, so a
 * newer request replaces an older one.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.HomePageItem;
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
     * Set by field injection after construction and cleared in onDestroy.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    private Disposable mRecommendDisposable;

    private Disposable mCommonDisposable;

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Only the data of each response reaches the view, through onLoadToolsSuccessful. The
     * subscription is not stored, so a later call does not cancel an earlier one.
     */
    public void getTools() {
        mModel.getTools().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<ToolGroupTemplateItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(BaseResponse<ToolGroupTemplateItem> baseStringTBaseResponse) {
                        mRootView.onLoadToolsSuccessful(baseStringTBaseResponse.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void getTvCommonAppList() {
        // Disposing the previous request first means that only the latest call can reach
        // onTvCommonAppSuccessful.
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
                    public void onError(Throwable e) {
                        mRootView.onTvCommonAppFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void getRecommendAppList(CommonAppGroupTemplateItem commonAppGroupTemplateItem) {
        // Drops any earlier home page request, so results for an older group can no longer reach
        // the view.
        RxUtil.dispose(mRecommendDisposable);
        mModel.getHomePage(commonAppGroupTemplateItem)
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
                    public void onNext(@NotNull HomePageItem homePageItem) {
                        mRootView.onHomePageCmsSuccessful(homePageItem);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mRootView.onHomePageCmsFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The base class teardown runs first, and then the injected handler reference is released.
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
