/*
 * Requests the list of apps installed on the connected TV and converts each package in the reply
 * into an AppEntity, returned in a BaseResponse. Only the command name selects the operation,
 * because the payload is an empty message. Like the other command models, every request id is
 * tracked in mCommandIds until its reply channel is removed, either per request or all at once
 * through onDestroy.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.commonconnect.wifi.connect.AppListResponse;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import proto.CommandMessageProto;
import proto.InstallAppMessageOuterClass;

public class TvInstallAppModel {

    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    public Observable<BaseResponse<List<AppEntity>>> getTvInstallAppList() {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder =
                CommandMessageProto.CommandMessage.newBuilder()
                        .setCommandId(commandId)
                        .setCommandName(CommandMessageProto.MessageTypeEnum.INSTALLED_APP_LIST);

        // No fields are set, so the request carries an empty payload of this type.
        InstallAppMessageOuterClass.InstallAppMessage installAppMessage =
                InstallAppMessageOuterClass.InstallAppMessage.newBuilder().build();
        builder.setModelData(Any.pack(installAppMessage));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(
                builder.build()).map(messageResponse -> {
                    // This removes the id echoed in the reply. doFinally then removes the
                    // request's own id, which covers errors and disposal too.
                    removeObserver(messageResponse.getCommandId());
            BaseResponse<List<AppEntity>> response = new BaseResponse<>();
            response.setStatus(messageResponse.getStatusCode());
            // The data is set only when the status code is exactly 200, the payload unpacks to a
            // package message, and its list is non-empty. Otherwise the data stays unset while the
            // status is still recorded, so an empty list on the TV yields no data rather than an
            // empty list.
            if (messageResponse.getStatusCode() == 200) {
                AppListResponse.AppPackageMessage appPackageMessage =
                        messageResponse.getModelData().unpack(AppListResponse.AppPackageMessage.class);
                if (null != appPackageMessage) {
                    List<AppListResponse.PackageInfo> packageInfoList =
                            appPackageMessage.getPackageMessagesList();
                    if (null != packageInfoList && !packageInfoList.isEmpty()) {
                        List<AppEntity> appEntityList = new ArrayList<>();
                        // Each package maps field by field in reply order. A system flag of
                        // exactly 1 becomes true and any other value false. For example, three
                        // packages with flags 1, 0 and 2 give three entities marked true, false,
                        // false.
                        for (AppListResponse.PackageInfo pkgInfo : packageInfoList) {
                            AppEntity appEntity = new AppEntity();
                            appEntity.setName(pkgInfo.getAppName());
                            appEntity.setLogo(pkgInfo.getIconUrl());
                            appEntity.setSystemApp(pkgInfo.getSystemFlag() == 1);
                            appEntity.setPkg(pkgInfo.getPackageName());
                            appEntity.setVersion(pkgInfo.getVersion());
                            appEntity.setVersion_code(pkgInfo.getVersionCode());
                            appEntityList.add(appEntity);
                        }
                        response.setData(appEntityList);
                    }
                }
            }
            return response;
        }).doFinally(() -> removeObserver(builder.getCommandId()));
    }

    public void onDestroy() {
        removeObserver(null);
    }

    /**
     * A null key detaches every recorded id and clears the set. Any other key detaches and forgets
     * only that id. The set's lock is held throughout.
     */
    private void removeObserver(String key) {
        synchronized (mCommandIds) {
            if (null == key) {
                for (String id : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(id);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(key);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
            }
        }

    }
}
