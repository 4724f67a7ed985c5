/*
 * Sends command messages over the Wi-Fi message channel and turns replies into responses. Each
 * command gets an id from the current time in milliseconds, recorded in mCommandIds and packed
 * with any payload into a CommandMessage. WifiMessageManager.sendMessage returns the replies as an
 * Observable, and doFinally passes the id to removeObserver so the manager drops its observer when
 * the stream ends or is disposed. removeObserver(null), called by onDestroy, drops every id still
 * recorded. For screenshot, screen recording and install, a 200 reply has its payload unpacked
 * into the result; other statuses are returned without data.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import android.text.TextUtils;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.google.protobuf.Any;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.CommandContract;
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

    private static final String TAG = "CommandModel";
    /**
     * Synchronized set of command ids whose observers are still registered; removeObserver locks
     * on it while iterating, as Collections.synchronizedSet requires for iteration.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * 屏幕截图，以 1920x1080 请求.
     */
    @Override
    public Observable<BaseResponse<String[]>> screenshot() {
        // defer builds the command id and message per subscription, so each subscriber sends its
        // own request with a fresh id; the other commands build theirs once, when the method is
        // called.
        return Observable.defer(() -> {
            String commandId = String.valueOf(System.currentTimeMillis());
            mCommandIds.add(commandId);
            CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                    .setCommandId(commandId)
                    .setCommandName(CommandMessageProto.MessageTypeEnum.SCREEN_CAPTURE);
            CaptureMessageProto.CaptureMessage modelData = CaptureMessageProto.CaptureMessage.newBuilder()
                    .setWidth(1920)
                    .setHeight(1080)
                    .build();
            builder.setModelData(Any.pack(modelData));
            // Replies whose status code is 0 are dropped by the filter and never reach the map.
            return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                    .sendMessage(builder.build())
                    .filter(msg -> msg.getStatusCode() != 0)
                    .map(msg -> {
                        // The observer is removed as soon as a non-zero reply arrives, using the
                        // id carried in the reply; doFinally removes the sent id again when the
                        // stream ends.
                        removeObserver(msg.getCommandId());
                        BaseResponse<String[]> baseResponse = new BaseResponse<>();
                        baseResponse.setStatus(msg.getStatusCode());
                        if (msg.getStatusCode() == 200) {
                            // unpack throws if the Any holds another message type, and the map
                            // passes that on as an onError.
                            CaptureResponse.ResponseMessage data = msg.getModelData()
                                    .unpack(CaptureResponse.ResponseMessage.class);
                            if (data != null && !TextUtils.isEmpty(data.getScaleImageUrl())
                                    && !TextUtils.isEmpty(data.getImageUrl())) {
                                // Data is set only when both URLs are non-empty, in the order
                                // scaled image then full image; otherwise a 200 response carries
                                // no data.
                                baseResponse.setData(new String[]{data.getScaleImageUrl(), data.getImageUrl()});
                            }
                        }
                        return baseResponse;
                    })
                    .doFinally(() -> removeObserver(builder.getCommandId()));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 清理优化.
     */
    @Override
    public Observable<CommandMessageProto.CommandMessage> optimize() {
        // Returns the raw reply messages, with no status check or unpacking.
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.CLEAN);
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                .sendMessage(builder.build())
                .subscribeOn(Schedulers.io())
                .doFinally(() -> removeObserver(builder.getCommandId()));
    }

    /**
     * 录屏控制.
     */
    @Override
    public Observable<BaseResponse<String[]>> recordScreen(int recordSwitch) {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.RECORD_SCREEN);
        // Example: recordSwitch 8 gives RecordSwitch 0 through compatOldEvent and RecordSwitchExt
        // 8; recordSwitch 1 gives 1 for both fields.
        RecordRequest.RecordRequestMessage modelData = RecordRequest.RecordRequestMessage.newBuilder()
                .setRecordSwitch(compatOldEvent(recordSwitch))  // 是否是开启或关闭录屏
                .setRecordSwitchExt(recordSwitch)
                .build();
        builder.setModelData(Any.pack(modelData));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                .sendMessage(builder.build())
                .map(msg -> {
                    BaseResponse<String[]> baseResponse = new BaseResponse<>();
                    baseResponse.setStatus(msg.getStatusCode());
                    HLogger.tag(TAG).d("recordScreen_  --result---code= %s", baseResponse.getStatus());
                    if (msg.getStatusCode() == 200) {
                        // On 200 the payload yields [imageUrl, videoUrl], which is set only when
                        // both are non-empty.
                        RecordResponse.RecordResponseMessage data = msg.getModelData().unpack(RecordResponse.RecordResponseMessage.class);
                        String firstImageUrl = data.getImageUrl();
                        String secondImageUrl = data.getVideoUrl();
                        if (!TextUtils.isEmpty(firstImageUrl) && !TextUtils.isEmpty(secondImageUrl)) {
                            baseResponse.setData(new String[]{firstImageUrl, secondImageUrl});
                        }
                    }
                    return baseResponse;
                })
                .doFinally(() -> {
                    removeObserver(builder.getCommandId());
                });
    }

    /**
     * 按包名方式安装指定 app.
     *
     * @param pkgName 包名
     * @return 安装成功时返回包名
     */
    @Override
    public Observable<BaseResponse<String>> installAppByPackageName(String pkgName, int versionCode) {
        String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.INSTALL);
        // FullDownload is read from the product params service on every install request.
        InstallAppMessageOuterClass.InstallAppMessage modelData = InstallAppMessageOuterClass.InstallAppMessage.newBuilder()
                .setVersionCode(versionCode)
                .setPackageName(pkgName)
                .setFullDownload(getFullDownloadValue())
                .build();
        builder.setModelData(Any.pack(modelData));
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                .sendMessage(builder.build())
                .subscribeOn(Schedulers.io())
                .map(msg -> {
                    // The reply's id is removed on arrival, and doFinally removes the sent id when
                    // the stream ends.
                    removeObserver(msg.getCommandId());
                    BaseResponse<String> baseResponse = new BaseResponse<>();
                    baseResponse.setStatus(msg.getStatusCode());
                    if (msg.getStatusCode() == 200) {
                        InstallAppMessageOuterClass.InstallAppMessage data = msg.getModelData().unpack(InstallAppMessageOuterClass.InstallAppMessage.class);
                        // On 200 the data is the package name carried in the reply's payload, not
                        // the pkgName argument.
                        baseResponse.setData(data.getPackageName());
                    }
                    return baseResponse;
                })
                .doFinally(() -> {
                    removeObserver(builder.getCommandId());
                });
    }

    @Override
    public void onDestroy() {
        removeObserver(null);
    }

    @Override
    public void removeObserver(String commandId) {
        // With null, every recorded id is passed to the manager and the set is then emptied;
        // otherwise the single id is dropped from the set and from the manager.
        synchronized (mCommandIds) {
            if (commandId == null) {
                for (String key : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(key);
                }

                mCommandIds.clear();
            } else {
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }

    /**
     * 发送无线控制器启动指令.
     */
    @Override
    public void sendConnectionMessage() {
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(String.valueOf(System.currentTimeMillis()))
                .setCommandName(CommandMessageProto.MessageTypeEnum.WIRELESS_CONTROLLER_START);
        // The reply is ignored and its id is never added to mCommandIds. The channel is removed
        // after the first reply or on error, and errors are ignored.
        WifiMessageManager.getInstance(AppLifecyclesImpl.getApp())
                .sendMessage(builder.build())
                .take(1)
                .doFinally(() -> WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(builder.getCommandId()))
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    private int getFullDownloadValue() {
        // loadFirst runs on each call, and its getCMSSupportFullDownload value is passed through
        // unchanged.
        IProductParamsService productParamsService = ClaymoreServiceLoader.loadFirst(IProductParamsService.class);
        return productParamsService.getCMSSupportFullDownload();
    }

    // 兼容旧版 recordSwitch 取值
    private int compatOldEvent(int cmd) {
        // The default -1 covers every value other than 1, 4 and 8; for example, 2 maps to -1,
        // while 4 and 8 both map to 0.
        int event = -1;
        switch (cmd) {
            case 4:
            case 8:
                event = 0;
                break;
            case 1:
                event = 1;
                break;
            default:
                break;
        }
        return event;
    }
}
