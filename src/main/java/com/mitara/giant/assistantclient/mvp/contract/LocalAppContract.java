/*
 * Contract for the local app list screen. The model builds rows from cloud app entries, uploads
 * the APK for a given row position, and cancels uploads, which returns a new row list. The view
 * gets the list load result, upload start and failure for each row, install results by position,
 * and the messages for opening and uninstalling TV apps.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public interface LocalAppContract {

    interface View extends IView {
        void refreshLocalAppListSuccessful(List<Object> dataList);

        void refreshLocalAppListFailed();

        void refreshStartUploadApk(AppEntity entity, int position);

        /**
         * The data holds the row position.
         */
        void refreshUploadApkFailed(BaseResponse<Integer> baseResponse);

        void refreshInstallSuccessful(int position);

        void refreshInstallFailed(int position, String message);

        List<Object> getTvAppList();

        void refreshOpenTvAppSuccessful(String message);

        void refreshOpenTvAppFailed(String message);

        void refreshTvAppUninstalled(String message);
    }

    interface Model extends IModel {
        Observable<List<Object>> getLocalAppList(List<AppEntity> cloudAppEntities);

        Observable<BaseResponse<Integer>> upLoadApkFile(AppEntity appEntity, int position);

        Observable<List<Object>> cancelUpdateFile(List<Object> result);
    }
}
