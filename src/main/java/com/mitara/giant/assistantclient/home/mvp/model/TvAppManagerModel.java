/*
 * Sends an uninstall command for one package to the connected TV over the shared Wi-Fi message
 * channel and maps the reply to a BaseResponse with the status code and the package name the reply
 * carries. Every request id is kept in mCommandIds until its reply channel is removed, either per
 * request or all at once from onDestroy. Dagger builds the model through its injected constructor,
 * scoped to an activity, and the repository manager only goes to BaseModel.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.google.protobuf.Any;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.TvAppManagerContract;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import proto.CommandMessageProto;
import proto.UnInstallAppMessageOuterClass;

@ActivityScope
public class TvAppManagerModel extends BaseModel implements TvAppManagerContract.Model {

    /**
     * Ids of uninstall requests that may still have a reply channel registered. removeObserver
     * locks this set while it loops and clears it.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    @Inject
    public TvAppManagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<String>> uninstallTvApp(String packageName) {
        // The id is the current time in milliseconds, so two uninstalls in the same millisecond
        // share one id and one entry.
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder =
                CommandMessageProto.CommandMessage.newBuilder()
                        .setCommandId(commandId)
                        .setCommandName(CommandMessageProto.MessageTypeEnum.UNINSTALL);

        UnInstallAppMessageOuterClass.UnInstallAppMessage uninstallAppMessage =
                UnInstallAppMessageOuterClass.UnInstallAppMessage.newBuilder()
                    .setPackageName(packageName).build();
        builder.setModelData(Any.pack(uninstallAppMessage));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(
                builder.build()).map(messageResponse -> {
                    // This removes the id echoed in the reply. doFinally then removes the
                    // request's own id, so the request id is cleared even if the reply carries a
                    // different one.
                    removeObserver(messageResponse.getCommandId());
            BaseResponse<String> response = new BaseResponse<>();
            response.setStatus(messageResponse.getStatusCode());
            // The reply payload is unpacked as the same message type as the request. If it holds
            // another type, unpack throws, the stream errors, and doFinally still runs.
            UnInstallAppMessageOuterClass.UnInstallAppMessage unInstallAppMessage =
                    messageResponse.getModelData().unpack(UnInstallAppMessageOuterClass.UnInstallAppMessage.class);
            if (null != unInstallAppMessage) {
                response.setData(unInstallAppMessage.getPackageName());
            }
            return response;
        }).doFinally(() -> removeObserver(builder.getCommandId()));
    }

    @Override
    public void onDestroy() {
        removeObserver(null);
    }

    /**
     * A null key detaches and forgets every recorded id. Any other key detaches just that one,
     * even if it was never recorded.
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
