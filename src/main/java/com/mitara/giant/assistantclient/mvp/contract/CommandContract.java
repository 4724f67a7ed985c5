/*
 * Defines the MVP contract for sending remote commands such as screenshot, optimize, screen
 * recording and installing an app by package name. Model methods return RxJava Observables for
 * each command, and View methods receive the matching start, success and failure callbacks. Both
 * interfaces build on the arms framework's IModel and IView.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import proto.CommandMessageProto;

public interface CommandContract {
    interface Model extends IModel {
        /**
         * On status 200 the data holds two URLs, the scaled image first and the full image second.
         */
        Observable<BaseResponse<String[]>> screenshot();

        /**
         * Unlike the other commands, this one emits the raw protobuf CommandMessage rather than a
         * BaseResponse wrapper.
         */
        Observable<CommandMessageProto.CommandMessage> optimize();

        /**
         * recordSwitch is sent as given and also mapped for older receivers: 4 and 8 become 0, 1
         * stays 1, anything else becomes -1.
         */
        Observable<BaseResponse<String[]>> recordScreen(int recordSwitch);

        /**
         * The response data is a single String rather than an array.
         */
        Observable<BaseResponse<String>> installAppByPackageName(String pkgName, int versionCode);

        /**
         * Passing null releases every command id the model still tracks.
         */
        void removeObserver(String commandId);

        void sendConnectionMessage();
    }

    interface View extends IView {
        void onScreenshotStart();

        void onScreenshotFailed(int code);

        void onScreenshotSuccess(String[] urls);

        void onOptimizeStart();

        void onOptimizeFailed(int code);

        void onOptimizeSuccess();

        void refreshOpenTvAppSuccessful(String currentOpenAppPkg);

        void refreshOpenTvAppFailed(int code, String msg);

        void onStartInstallAppByPackageName(AppEntity app, int status);

        /**
         * Both install outcomes hand back the common app list, so the view can redraw it either
         * way.
         */
        void onInstallAppByPackageNameFailed(int code, List<BaseElementItem<?>> commonAppList);

        void onInstallAppByPackageNameSuccessful(List<BaseElementItem<?>> commonAppList);

        void onRecordScreenStart();

        void onRecordScreenSuccessful(String[] urls);

        void onRecordScreenFailed(int code);

        /**
         * These callbacks report recording states beyond start, success and failure, such as
         * waiting for permission or a conflict.
         */
        void onRecordScreenPreparing();

        void onRecordScreenWaitPermission();

        void onRecordScreenForceStop();

        void onRecordScreenPermissionFailed();

        void onRecordScreenWorking();

        void onRecordScreenConflict();

        /**
         * The view owns these lists and supplies them on request.
         */
        List<BaseElementItem<?>> getRecommendAppList();

        List<Object> getCommonAppList();
    }
}
