/*
 * Asks the connected TV to launch an app by package name and turns its reply into a BaseResponse
 * holding the status code and the package name the reply carries. Each request id is recorded in
 * mCommandIds. A request removes its own reply channel when its reply arrives or its stream ends,
 * and onDestroy drops every channel still recorded.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import proto.CommandMessageProto;
import proto.StartAppRequst;
import proto.StatAppResponse;

public class OpenTvAppModel {

    /**
     * Ids whose reply channel may still be registered with the message manager. The set is
     * synchronized, and removeObserver also locks it around its loop.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    public Observable<BaseResponse<String>> openTvApp(String packageName) {
        // Two calls in the same millisecond get the same id and share one set entry.
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder =
                CommandMessageProto.CommandMessage.newBuilder()
                        .setCommandId(commandId)
                        .setCommandName(CommandMessageProto.MessageTypeEnum.START_APP);

        StartAppRequst.StartAppMessage startAppMessage = StartAppRequst.StartAppMessage.newBuilder()
                .setPackageName(packageName).build();
        builder.setModelData(Any.pack(startAppMessage));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(
                builder.build()).map(messageResponse -> {
            // The channel is removed at the first reply. doFinally removes it again on error,
            // completion or disposal, so every path ends with the id gone from the set.
            removeObserver(builder.getCommandId());
            BaseResponse<String> response = new BaseResponse<>();
            response.setStatus(messageResponse.getStatusCode());
            StatAppResponse.StartAppResponseMessage startAppResponseMessage =
                    messageResponse.getModelData().unpack(StatAppResponse.StartAppResponseMessage.class);
            if (null != startAppResponseMessage) {
                response.setData(startAppResponseMessage.getPackageName());
            }
            return response;
        }).doFinally(() -> removeObserver(builder.getCommandId()));
    }

    public void onDestroy() {
        removeObserver(null);
    }

    /**
     * A null key removes every recorded id from the message manager and then empties the set. Any
     * other key removes only that id. Locking the set keeps an add or remove from changing it
     * during the loop.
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
