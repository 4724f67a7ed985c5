/*
 * Asks the connected TV, over the WiFi message channel, for its installed-app list and turns the
 * protobuf reply into a BaseResponse holding AppEntity objects. Every request's command id is kept
 * in a shared set while its observer stays registered with WifiMessageManager. An observer is
 * removed when the reply arrives and again when the stream terminates or is disposed. onDestroy
 * releases every id still held.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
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
    /**
     * Command ids whose observers are still registered. Iterating a synchronized set needs an
     * explicit lock, which removeObserver takes.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    public Observable<BaseResponse<List<AppEntity>>> getTvInstallAppList() {
        // The id is the current time in milliseconds as text. Two requests in the same millisecond
        // share one id, and the set keeps it only once.
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.INSTALLED_APP_LIST);
        // The payload is an empty InstallAppMessage packed into Any. The command name alone
        // selects what the TV returns.
        builder.setModelData(Any.pack(InstallAppMessageOuterClass.InstallAppMessage.newBuilder().build()));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                .sendMessage(builder.build())
                .map(messageEntity -> {
                    // Releases the observer as soon as a reply is mapped, keyed by the id the
                    // reply carries.
                    removeObserver(messageEntity.getCommandId());
                    BaseResponse<List<AppEntity>> response = new BaseResponse<>();
                    // The status is copied for every reply. Data is set only for status 200 with a
                    // non-empty package list; otherwise it is left unset.
                    response.setStatus(messageEntity.getStatusCode());
                    if (messageEntity.getStatusCode() == 200) {
                        // unpack throws if the Any holds another message type. Because RxJava's
                        // map function may throw, that reaches the subscriber as onError.
                        AppListResponse.AppPackageMessage pm = messageEntity.getModelData().unpack(AppListResponse.AppPackageMessage.class);
                        if (pm != null) {
                            List<AppListResponse.PackageInfo> packageMessagesList = pm.getPackageMessagesList();
                            if (packageMessagesList != null && !packageMessagesList.isEmpty()) {
                                List<AppEntity> entityList = new ArrayList<>();
                                for (AppListResponse.PackageInfo message : packageMessagesList) {
                                    AppEntity entity = new AppEntity();
                                    entity.setName(message.getAppName());
                                    entity.setLogo(message.getIconUrl());
                                    // Only a system flag of exactly 1 marks a system app; any
                                    // other value gives false.
                                    entity.setSystemApp(message.getSystemFlag() == 1);
                                    entity.setPkg(message.getPackageName());
                                    entity.setVersion(message.getVersion());
                                    entity.setVersion_code(message.getVersionCode());
                                    entityList.add(entity);
                                }
                                response.setData(entityList);
                            }
                        }
                    }
                    return response;
                }).doFinally(() -> removeObserver(builder.getCommandId()));
    }


    public void onDestroy(){
        // A null key means "release every tracked observer".
        removeObserver(null);
    }

    /**
     * With a null key, unregisters and forgets every tracked id. Otherwise it drops just that one
     * id. The lock on the set keeps the iteration safe against concurrent add or remove.
     */
    private void removeObserver(String observeKey) {
        synchronized (mCommandIds) {
            if (observeKey == null) {
                for (String key : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(observeKey);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(observeKey);
            }
        }
    }

}
