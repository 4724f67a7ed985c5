/*
 * Pairs the kids-mode screen's view callbacks with the model's request streams. Model calls come
 * in three pairs, for reading the mode, setting it and reading play records. In each pair, the
 * first request is followed by an order-result call that takes a ctrl id. The view has start,
 * success and failure callbacks for reading and setting the mode, and only success and failure
 * callbacks for play records.
 */
package com.mitara.giant.kidsmode.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.commonsdk.bean.response.BaseDataResponse;
import com.mitara.giant.kidsmode.mvp.model.response.PlayRecordCtrlEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenFinallyWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenGetModeEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenResultWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenSetModeEntity;

import io.reactivex.Observable;

import java.util.List;

public interface TeenagerContract {
    interface View extends IView {
        void refreshStartGetTeenMode();

        void refreshGetTeenModeSuccessful(TeenGetModeEntity teenGetModeEntity);

        void refreshGetTeenModeFailed();

        void refreshStartSetTeenMode();

        void refreshSetTeenModeSuccessful(TeenSetModeEntity teenSetModeEntity);

        /**
         * Unlike the other failure callbacks, this one carries a string, logout_code.
         */
        void refreshSetTeenModeFailed(String logout_code);

        void refreshPlayRecordSuccessful(List<Object> data);

        void refreshPlayRecordFailed();
    }

    interface Model extends IModel {
        Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenModeStatus();

        Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenModeOrderResult(String ctrlId);

        Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenModeStatus(boolean isOpen);

        Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenModeOrderResult(String ctrlId);

        /**
         * page and size are passed through unchanged as query values.
         */
        Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>>> getPlayRecord(int page, int size);

        /** Items are section titles (String) and records (TeenPlayRecordEntity). */
        Observable<BaseDataResponse<TeenResultWrap<List<Object>>>> getPlayRecordOrderResult(String ctrlId);
    }
}
