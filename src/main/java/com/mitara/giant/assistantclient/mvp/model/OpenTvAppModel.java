/*
 * Asks the connected device to start an app by sending a START_APP command that carries the
 * package name, and maps the reply to a BaseResponse holding the status and the package name the
 * device sent back. Each send's command id is kept in mCommandIds until its first reply or until
 * the stream ends, so onDestroy can remove the observers of sends still waiting. It has no base
 * class or injection, so its owner has to call onDestroy itself.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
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

    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    public Observable<BaseResponse<String>> openTvApp(String packageNameResponse) {
        // The id is the current time in milliseconds.
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder commandMsgBuilder = CommandMessageProto.CommandMessage.newBuilder().setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.START_APP);
        StartAppRequst.StartAppMessage.Builder contentBuilder = StartAppRequst.StartAppMessage.newBuilder().setPackageName(packageNameResponse);
        commandMsgBuilder.setModelData(Any.pack(contentBuilder.build()));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(commandMsgBuilder.build()).map(message -> {
            // The first reply ends the wait, so the observer for this id is removed at once.
            removeObserver(commandMsgBuilder.getCommandId());
            BaseResponse<String> result = new BaseResponse<>();
            result.setStatus(message.getStatusCode());
            // Any.unpack throws if the reply holds a different message type, and that exception
            // reaches the subscriber as an error.
            StatAppResponse.StartAppResponseMessage responseMessage = message.getModelData().unpack(StatAppResponse.StartAppResponseMessage.class);
            if (responseMessage != null) {
                result.setData(responseMessage.getPackageName());
            }
            return result;
        }).doFinally(()->{
            removeObserver(commandMsgBuilder.getCommandId());
        });
    }

    public void onDestroy() {
        removeObserver(null);
    }

    /**
     * Null removes every tracked observer and empties the set; any other id removes only that one,
     * under the set's lock so the loop is not disturbed by a concurrent add.
     */
    private void removeObserver(String commandId) {
        synchronized (mCommandIds) {
            if (commandId == null) {
                for (String reqId : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(reqId);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }
}
