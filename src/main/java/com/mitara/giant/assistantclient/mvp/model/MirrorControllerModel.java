/*
 * Thin model for the mirror controller screen that reads connection state and the remote IP from
 * WifiConnectManager, sends a start command to the device over the Wi-Fi message channel, and
 * copies an APK from the app's assets to a file path. It holds no state of its own, so onDestroy
 * has nothing to release.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.MirrorControllerContract;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.utils.FileUtil;

import proto.CommandMessageProto;

public class MirrorControllerModel implements MirrorControllerContract.Model {

    @Override
    public boolean isConnected() {
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).isConnected();
    }

    @Override
    public String getRemoteIp() {
        return WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();
    }

    @Override
    public void sendConnectionMessage() {
        CommandMessageProto.CommandMessage.Builder msgBuilder = CommandMessageProto.CommandMessage.newBuilder();
        // The id is the current time in milliseconds. Any reply is not used; the channel is removed
        // after the first reply or on error, and errors are ignored.
        String commandId = String.valueOf(System.currentTimeMillis());
        msgBuilder.setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.WIRELESS_CONTROLLER_START);
        // take(1) ends the stream after the first reply, which triggers doFinally, and the empty
        // handlers leave any reply or error unused.
        WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(msgBuilder.build())
                .take(1)
                .doFinally(() -> WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId))
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    @Override
    public boolean prepareApk(String assetsPath, String destFilePath) {
        // Returns the copy helper's result as the success flag.
        return FileUtil.copyAssets(AppLifecyclesImpl.getApp(), assetsPath, destFilePath);
    }

    @Override
    public void onDestroy() {

    }
}
