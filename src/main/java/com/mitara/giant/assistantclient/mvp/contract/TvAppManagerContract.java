/*
 * Contract for the TV app manager screen. Failure callbacks carry an int status. The start of an
 * uninstall names the app and its row position, and its outcome arrives as a TvUninstallWrap
 * holding the app name and the list to show. The model's single operation uninstalls an app by
 * package name.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.assistantclient.mvp.model.bean.TvUninstallWrap;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public interface TvAppManagerContract {

    interface View extends IView {
        void refreshAppListSuccess(List<AppEntity> tvAppList);

        void refreshAppListFailed(int status);

        void refreshOpenTvAppSuccessful(String appLabel);

        void refreshOpenTvAppFailed(int status, String appLabel);

        void refreshStartUninstallTvApp(AppEntity appEntity, int position);

        List<AppEntity> getTvAppList();

        void refreshUninstallTvAppSuccessful(TvUninstallWrap uninstallWrap);

        void refreshUninstallTvAppFailed(int status, TvUninstallWrap uninstallWrap);
    }

    interface Model extends IModel {
        Observable<BaseResponse<String>> uninstallTvApp(String packageName);
    }
}
