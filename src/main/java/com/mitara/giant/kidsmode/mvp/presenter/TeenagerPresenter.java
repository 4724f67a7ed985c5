/*
 * Drives the view for a teen-mode screen by running three request flows against the model: reading
 * the mode, switching it, and fetching play records. Each flow sends a request. When a reply is
 * not final but carries a ctrlId, the flow calls the model's matching order-result method with
 * that id and feeds the reply back into an observer of the same flow. Per-flow counters cap this
 * loop at five replies before the view is told of failure. The observers are built once in the
 * constructor, shared by every request of their flow, and released in onDestroy.
 */
package com.mitara.giant.kidsmode.mvp.presenter;

import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.mitara.giant.commonsdk.bean.response.BaseDataResponse;
import com.mitara.giant.kidsmode.R;
import com.mitara.giant.kidsmode.app.AppLifecyclesImpl;
import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.model.response.PlayRecordCtrlEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenFinallyWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenGetModeEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenResultWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenSetModeEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@ActivityScope
public class TeenagerPresenter extends BasePresenter<TeenagerContract.Model, TeenagerContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    /**
     * Holds the latest play-record subscription, from either the first request or a poll, so
     * getPlayRecord can cancel whichever one is still running before it starts again.
     */
    private Disposable mPlayRecordDisposable;
    private Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> mGetSwitchObserver;//请求查询中学模式状态
    private Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> mSetSwitchObserver;//改变中学模式开关状态
    private Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>>> mPlayRecordObserverOne;//获取播放记录
    /**
     * Handles poll replies for play records; a non-null list in the reply is the final result.
     */
    private Observer<BaseDataResponse<TeenResultWrap<List<Object>>>> mPlayRecordObserverTwo;
    /**
     * Page size passed to the model with the initial play-record request.
     */
    public static final int PAGE_SIZE = 20;

    @Inject
    public TeenagerPresenter(TeenagerContract.Model model, TeenagerContract.View rootView) {
        super(model, rootView);
        // Must run here so the observer fields are set before any public request method subscribes
        // them.
        initObservers();
    }

    private static final String EMPTY = "";
    /**
     * Cap on replies per flow. Counters start at 1, so non-final replies seen at counts 1 to 4 may
     * each trigger a poll, and a non-final reply at count 5 ends the flow as failed. That allows
     * at most one request plus four polls.
     */
    private static final int MAX_REQUEST_TIME = 5;
    /**
     * One attempt counter per flow, holding the number of the reply being handled. The get and set
     * flows reset theirs on every terminal outcome, and getPlayRecord resets the play-record one
     * before each new request.
     */
    private int mCurrentGetModeTime = 1;
    private int mCurrentSetModeTime = 1;
    private int mCurrentGetPlayRecordTime = 1;

    private void initObservers() {
        mGetSwitchObserver = new Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Every subscription, polls included, is handed to addDispose and tells the view a
                // read is starting, so this start callback fires once per attempt.
                addDispose(d);
                mRootView.refreshStartGetTeenMode();
            }

            @Override
            public void onNext(BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>> teenGetSwitchModeDataResponseBaseDataResponse) {
                TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>> data = teenGetSwitchModeDataResponseBaseDataResponse.getData();
                // A final answer needs outer code 0, non-null data and an inner wrapper with code
                // 0. Only then is the entity delivered, and a null entity still counts as failure.
                if(teenGetSwitchModeDataResponseBaseDataResponse.getCode() == 0 && data != null){
                    TeenFinallyWrap<TeenGetModeEntity> teenGetSwitchModeWrap = data.getData();
                    if(teenGetSwitchModeWrap != null && teenGetSwitchModeWrap.getCode() == 0){
                        mCurrentGetModeTime = 1;
                        TeenGetModeEntity teenGetSwitchModeEntity = teenGetSwitchModeWrap.getData();
                        if(teenGetSwitchModeEntity != null){
                            mRootView.refreshGetTeenModeSuccessful(teenGetSwitchModeEntity);
                        } else {
                            mRootView.refreshGetTeenModeFailed();
                        }
                        return;
                    } else if(mCurrentGetModeTime == MAX_REQUEST_TIME){
                        mCurrentGetModeTime = 1;
                        mRootView.refreshGetTeenModeFailed();
                        return;
                    }else if(!TextUtils.isEmpty(data.getCtrlId())){
                        mCurrentGetModeTime++;
                        getTeenModeOrderResult(data.getCtrlId());
                        return;
                    }
                }
                // Reached on a non-zero outer code, null data, or a non-final reply without a
                // ctrlId.
                mCurrentGetModeTime = 1;
                mRootView.refreshGetTeenModeFailed();
            }

            @Override
            public void onError(Throwable t) {
                // A transport error ends the flow at once, with no retry, and resets the counter.
                mCurrentGetModeTime = 1;
                mRootView.refreshGetTeenModeFailed();
            }

            @Override
            public void onComplete() {

            }
        };

        mSetSwitchObserver = new Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDispose(d);
                mRootView.refreshStartSetTeenMode();
            }

            @Override
            public void onNext(BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>> teenSetSwitchModeDataResponseBaseDataResponse) {
                TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>> data = teenSetSwitchModeDataResponseBaseDataResponse.getData();
                // Mirrors the read flow: only a zero outer code with a non-null, zero-coded inner
                // wrapper is final; anything else polls or fails.
                if(teenSetSwitchModeDataResponseBaseDataResponse.getCode() == 0 && data != null){
                    TeenFinallyWrap<TeenSetModeEntity> teenSetSwitchModeWrap = data.getData();
                    if(teenSetSwitchModeWrap != null && teenSetSwitchModeWrap.getCode() == 0){
                        mCurrentSetModeTime = 1;
                        TeenSetModeEntity teenSetSwitchModeEntity = teenSetSwitchModeWrap.getData();
                        if(teenSetSwitchModeEntity != null){
                            // Statuses other than 1, 101, 102 and 103 produce no view callback.
                            if(teenSetSwitchModeEntity.getStatus() ==  1){
                                mRootView.refreshSetTeenModeSuccessful(teenSetSwitchModeEntity);
                            } else if(teenSetSwitchModeEntity.getStatus() ==  101){
                                // Failure statuses become localized messages, read from resources
                                // through the app instance returned by AppLifecyclesImpl.getApp().
                                mRootView.refreshSetTeenModeFailed(AppLifecyclesImpl.getApp().getResources().getString(R.string.kidsmode_open_error_no_password));
                            }else if(teenSetSwitchModeEntity.getStatus() ==  102){
                                mRootView.refreshSetTeenModeFailed(AppLifecyclesImpl.getApp().getResources().getString(R.string.kidsmode_open_error_no_time));
                            }else if(teenSetSwitchModeEntity.getStatus() ==  103){
                                mRootView.refreshSetTeenModeFailed(AppLifecyclesImpl.getApp().getResources().getString(R.string.kidsmode_open_error_Illegal_time));
                            }
                        } else {
                            // A final reply without an entity fails with an empty message, the
                            // same message used for the cap, errors and malformed replies.
                            mRootView.refreshSetTeenModeFailed(EMPTY);
                        }
                        return;
                    } else if(mCurrentSetModeTime == MAX_REQUEST_TIME){
                        mCurrentSetModeTime = 1;
                        mRootView.refreshSetTeenModeFailed(EMPTY);
                        return;
                    }else if(!TextUtils.isEmpty(data.getCtrlId())){
                        mCurrentSetModeTime++;
                        setTeenagerSwitchOrderResult(data.getCtrlId());
                        return;
                    }
                }
                mCurrentSetModeTime = 1;
                mRootView.refreshSetTeenModeFailed(EMPTY);
            }

            @Override
            public void onError(Throwable t) {
                mCurrentSetModeTime = 1;
                mRootView.refreshSetTeenModeFailed(EMPTY);
            }

            @Override
            public void onComplete() {

            }
        };

        mPlayRecordObserverOne = new Observer<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Recorded in both play-record observers so getPlayRecord can cancel either the
                // first request or a poll.
                mPlayRecordDisposable = d;
                addDispose(d);
            }

            @Override
            public void onNext(BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>> playRecordDataResponse) {
                TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>> data = playRecordDataResponse.getData();
                // The first play-record reply is never taken as the result itself; it can only
                // lead to a poll through its ctrlId, or to failure.
                if(playRecordDataResponse.getCode() == 0 && data != null){
                    // getPlayRecord resets the counter to 1 just before subscribing here, so a
                    // reply here with a ctrlId moves the count from 1 to 2 and starts polling.
                    if(mCurrentGetPlayRecordTime == MAX_REQUEST_TIME){
                        mRootView.refreshPlayRecordFailed();
                        return;
                    }else if(!TextUtils.isEmpty(data.getCtrlId())){
                        mCurrentGetPlayRecordTime++;
                        getPlayRecordOrderResult(data.getCtrlId());
                        return;
                    }
                }
                mRootView.refreshPlayRecordFailed();
            }

            @Override
            public void onError(Throwable t) {
                // Failure paths in this observer leave the counter unchanged; getPlayRecord resets
                // it before the next attempt.
                mRootView.refreshPlayRecordFailed();
            }

            @Override
            public void onComplete() {

            }
        };
        // 轮询播放记录指令结果
        mPlayRecordObserverTwo = new Observer<BaseDataResponse<TeenResultWrap<List<Object>>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mPlayRecordDisposable = d;
                addDispose(d);
            }

            @Override
            public void onNext(BaseDataResponse<TeenResultWrap<List<Object>>> playRecordDataResponse) {
                TeenResultWrap<List<Object>> data = playRecordDataResponse.getData();
                if(playRecordDataResponse.getCode() == 0 && data != null){
                    List<Object> mlist = data.getData();
                    // Any non-null list counts as the result, including an empty one, because the
                    // size test holds for every list.
                    if(mlist != null && mlist.size() >= 0){
                        mCurrentGetPlayRecordTime = 1;
                        mRootView.refreshPlayRecordSuccessful(mlist);
                        return;
                    } else if(mCurrentGetPlayRecordTime == MAX_REQUEST_TIME){
                        mCurrentGetPlayRecordTime = 1;
                        mRootView.refreshPlayRecordFailed();
                        return;
                    }else if(!TextUtils.isEmpty(data.getCtrlId())){
                        mCurrentGetPlayRecordTime++;
                        getPlayRecordOrderResult(data.getCtrlId());
                        return;
                    }
                }
                mCurrentGetPlayRecordTime = 1;
                mRootView.refreshPlayRecordFailed();
            }

            @Override
            public void onError(Throwable t) {
                mCurrentGetPlayRecordTime = 1;
                mRootView.refreshPlayRecordFailed();
            }

            @Override
            public void onComplete() {

            }
        };
    }
    /**
     * 获取中学模式状态
     */
    public void getTeenModeStatus() {
        mModel.getTeenModeStatus()
                .subscribe(mGetSwitchObserver);
    }

    /**
     * 轮询获取中学模式状态
     */
    private void getTeenModeOrderResult(String ctrl_id) {
        mModel.getTeenModeOrderResult(ctrl_id)
                .subscribe(mGetSwitchObserver);
    }

    /**
     * 设置中学模式状态
     */
    public void setTeenModeStatus(boolean isOpen) {
        mModel.setTeenModeStatus(isOpen)
                .subscribe(mSetSwitchObserver);
    }

    /**
     * 轮询设置中学模式返回值
     */
    private void setTeenagerSwitchOrderResult(String ctrl_id){
        mModel.setTeenModeOrderResult(ctrl_id)
                .subscribe(mSetSwitchObserver);
    }

    /**
     * 获取播放记录
     */
    public void getPlayRecord() {
        // Cancels a request or poll still running from an earlier call, so it cannot keep polling
        // or report into the view after this new request starts.
        if (null != mPlayRecordDisposable && !mPlayRecordDisposable.isDisposed()) {
            mPlayRecordDisposable.dispose();
        }
        // Sends 1 and PAGE_SIZE (20) to the model, and resets the counter so each call starts at
        // attempt 1.
        int number = 1;
        mCurrentGetPlayRecordTime = 1;
        mModel.getPlayRecord(number, PAGE_SIZE).subscribe(mPlayRecordObserverOne);
    }

    /**
     * Polls with the ctrlId. Replies go to the second observer, which can keep polling on its own
     * until a list arrives or the cap is hit.
     */
    private void getPlayRecordOrderResult(String ctrl_id){
        mModel.getPlayRecordOrderResult(ctrl_id)
                .subscribe(mPlayRecordObserverTwo);
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first; the observer fields are then cleared so the presenter no
        // longer holds them.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mGetSwitchObserver = null;
        this.mSetSwitchObserver = null;
        this.mPlayRecordObserverOne = null;
        this.mPlayRecordObserverTwo = null;
    }
}
