/*
 * Gives the mirror-controller screen a thin layer over the shared Wi-Fi connection and message
 * singletons and the asset copier, fetching each singleton with the application context on every
 * call. No state is held, so the methods may be called in any order. sendConnectionMessage sends a
 * start command and does not report whether it succeeded.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.MirrorControllerContract;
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
        // The command id is the current time in milliseconds as a decimal string. The same id is
        // later passed to removeObserver to drop the reply channel.
        CommandMessageProto.CommandMessage.Builder builder = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(String.valueOf(System.currentTimeMillis()))
                .setCommandName(CommandMessageProto.MessageTypeEnum.WIRELESS_CONTROLLER_START);
        // Any reply or error is dropped; the channel is removed after the first reply or on error.
        WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(builder.build())
                .take(1)
                .doFinally(() -> WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(builder.getCommandId()))
                .subscribe(response -> {
                }, throwable -> {
                });
    }

    @Override
    public boolean prepareApk(String assetPath, String targetPath) {
        // The result is only what FileUtil.copyAssets reports, so a false here means targetPath
        // may not hold the asset.
        return FileUtil.copyAssets(AppLifecyclesImpl.getApp(), assetPath, targetPath);
    }

    @Override
    public void onDestroy() {

    }
}
