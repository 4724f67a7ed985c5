/*
 * Sends commands over the Wi-Fi message channel, each built as a CommandMessage keyed by a
 * time-based id and sometimes carrying a packed payload. Replies are turned into BaseResponse
 * values or returned raw. Every command id except the connection message's stays in mCommandIds
 * until removeObserver drops it. That happens in doFinally when the returned stream ends or is
 * disposed, and for screenshot and install also as soon as a reply is mapped. onDestroy removes
 * the channels of commands still waiting.
 */
package com.mitara.giant.assistantclient.mvp.model;

import android.text.TextUtils;

import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.CommandContract;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import proto.CaptureMessageProto;
import proto.CaptureResponse;
import proto.CommandMessageProto;
import proto.InstallAppMessageOuterClass;
import proto.RecordRequest;
import proto.RecordResponse;

public class CommandModel implements CommandContract.Model {
    
    /**
     * Ids whose reply channel is still registered. Ids made in the same millisecond are equal, so
     * the set holds a single entry for both.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());
    @Override
    public Observable<BaseResponse<String[]>> screenshot() {
        // defer builds the id and message anew on each subscription, so subscribing twice sends
        // two commands with separate ids; the other commands build their id once, at call time.
        return Observable.defer(() -> {
            String commandId = String.valueOf(System.currentTimeMillis());
            mCommandIds.add(commandId);
            CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                    .setCommandId(commandId)
                    .setCommandName(CommandMessageProto.MessageTypeEnum.SCREEN_CAPTURE);
            CaptureMessageProto.CaptureMessage captureMessage = CaptureMessageProto.CaptureMessage.newBuilder().setWidth(1920).setHeight(1080).build();
            builder.setModelData(Any.pack(captureMessage));
            // Replies with status code 0 are dropped by filter and never reach map. The first
            // reply that passes removes its own channel in map, and doFinally removes the
            // builder's id when the stream ends, fails or is disposed. The id therefore leaves the
            // set even when no reply ever passes.
            return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                    .filter(commandMessage -> commandMessage.getStatusCode() != 0)
                    .map(response -> {
                        removeObserver(response.getCommandId());
                        BaseResponse<String[]> resp = new BaseResponse<>();
                        resp.setStatus(response.getStatusCode());
                        // Only a 200 reply is unpacked; any other code gives a response carrying
                        // just the status. unpack throws when the payload is not a CaptureResponse
                        // message, and that error goes down the stream.
                        if (response.getStatusCode() == 200) {
                            CaptureResponse.ResponseMessage message = response.getModelData().unpack(CaptureResponse.ResponseMessage.class);
                            // Data is set only when both URLs are non-empty, in the order scaled
                            // image then full image; otherwise it stays unset, even for status
                            // 200.
                            if (message != null && !TextUtils.isEmpty(message.getScaleImageUrl()) && !TextUtils.isEmpty(message.getImageUrl())) {
                                resp.setData(new String[]{message.getScaleImageUrl(), message.getImageUrl()});
                            }
                        }
                        return resp;
                    })
                    .doFinally(() -> removeObserver(builder.getCommandId()));
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<CommandMessageProto.CommandMessage> optimize() {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.CLEAN);
        // The raw reply stream is returned with no filter or mapping, so every reply reaches the
        // caller; the channel is removed only when the stream terminates or is disposed.
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                .subscribeOn(Schedulers.io())
                .doFinally(() -> removeObserver(builder.getCommandId()));
    }

    @Override
    public Observable<BaseResponse<String[]>> recordScreen(int recordStatus) {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.RECORD_SCREEN);
        RecordRequest.RecordRequestMessage recordRequestMessage = RecordRequest.RecordRequestMessage.newBuilder()
                .setRecordSwitch(recordStatus)
                .build();
        builder.setModelData(Any.pack(recordRequestMessage));
        // No subscribeOn is applied here, and map does not remove the channel, so further replies
        // keep being mapped until doFinally runs. For status 200 the data is the image URL then
        // the video URL, set only when both are non-empty.
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                .map(response -> {
                    BaseResponse<String[]> resp = new BaseResponse<>();
                    resp.setStatus(response.getStatusCode());
                    if (response.getStatusCode() == 200) {
                        RecordResponse.RecordResponseMessage message = response.getModelData().unpack(RecordResponse.RecordResponseMessage.class);
                        String imageUrl = message.getImageUrl();
                        String videoUrl = message.getVideoUrl();
                        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoUrl)) {
                            resp.setData(new String[]{imageUrl, videoUrl});
                        }
                    }
                    return resp;
                }).doFinally(() -> removeObserver(builder.getCommandId()));
    }

    @Override
    public Observable<BaseResponse<String>> installAppByPackageName(String packageName, int versionCode) {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.INSTALL);
        InstallAppMessageOuterClass.InstallAppMessage installAppMessage = InstallAppMessageOuterClass.InstallAppMessage.newBuilder()
                .setVersionCode(versionCode)
                .setPackageName(packageName)
                .build();
        builder.setModelData(Any.pack(installAppMessage));

        // For status 200 the data is the package name read from the reply's InstallAppMessage
        // payload, not the one sent; other codes give the status only.
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    removeObserver(response.getCommandId());
                    BaseResponse<String> resp = new BaseResponse<>();
                    resp.setStatus(response.getStatusCode());
                    if (response.getStatusCode() == 200) {
                        InstallAppMessageOuterClass.InstallAppMessage message = response.getModelData().unpack(InstallAppMessageOuterClass.InstallAppMessage.class);
                        resp.setData(message.getPackageName());
                    }
                    return resp;
                }).doFinally(() -> removeObserver(builder.getCommandId()));
    }

    @Override
    public void onDestroy() {
        // Null removes the channel of every command still recorded.
        removeObserver(null);
    }

    @Override
    public void removeObserver(String commandId) {
        // Iterating a Collections.synchronizedSet needs its lock held. The add calls in the send
        // methods lock the same set, so no id is added while the loop runs.
        synchronized (mCommandIds) {
            // 移除未接收返回消息的所有通信通道
            if (commandId == null) {
                for (String id : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(id);
                }
                mCommandIds.clear();
            } else {
                // A single id is dropped from the set and its channel removed, even if the id was
                // never recorded.
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }

    @Override
    public void sendConnectionMessage() {
        // The id is not recorded in mCommandIds, so removeObserver(null) does not cover it. The
        // channel is removed after the first reply or on error, and errors are ignored.
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(String.valueOf(System.currentTimeMillis()))
                .setCommandName(CommandMessageProto.MessageTypeEnum.WIRELESS_CONTROLLER_START);
        WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                .take(1)
                .doFinally(() -> WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(builder.getCommandId()))
                .subscribe(response -> {
                }, throwable -> {
                });
    }
}
