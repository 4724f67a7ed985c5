package com.zaltatro.link.source.impl;

import android.content.Context;
import android.net.Uri;

import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.IBrowseListener;
import com.zaltatro.link.source.api.IConnectListener;
import com.zaltatro.link.source.api.IMessageListener;
import com.zaltatro.link.source.api.IPlayerListener;
import com.zaltatro.link.source.api.IRegisterResultListener;
import com.zaltatro.link.source.api.ISendResultListener;
import com.zaltatro.link.source.api.PlayerInfo;

public interface IBDLinkSource {

    //初始化，传入appid
    void bindSdk(Context context, String APP_ID);
    void startServer(final String serviceType);

    //设置监听
    void setBrowseResultListener(IBrowseListener browseResultListener);
    void setMessageListener(IMessageListener messageListener);
    void setPlayerListener(IPlayerListener playListener);
    void setConnectListener(IConnectListener connectListener);

    //注册，解注册服务
    void register(BDLinkServiceInfo info,IRegisterResultListener registerResultListener);
    void unregister(BDLinkServiceInfo info,IRegisterResultListener registerResultListener);

    //开始搜索，结束搜索
    void startBrowse();
    void stopBrowse();

    void connect(BDLinkServiceInfo info);
    void play(PlayerInfo playerInfo);

    void unBindSdk();

    /**
     * mimeType is the media type the Play command carries. With isKuaiShou set, url is a local path that
     * is first turned into a URL of the phone's file server.
     */
    void play(BDLinkServiceInfo info, final String url, int mimeType, boolean isKuaiShou);
    void play(BDLinkServiceInfo info, Uri uri, int mimeType);

    //操作接口，暂停、恢复、seek
    void pause();
    void resume();
    /**
     * position is a long, so it is not capped at the int range.
     */
    void seekTo(long position, int tag);
    void stop();

    //发送消息接口
    void send(BDLinkServiceInfo info, String msg, ISendResultListener sendStatus);
    /**
     * Synchronous form of send: the result is the return value, not an ISendResultListener
     * callback.
     */
    String sendSync(BDLinkServiceInfo info,String msg);

    //控制PrivateChannel
    void setPrivateChannel(String recvTxt);

    //设置音量接口
    void setVolume(int volume);
    /**
     * These change the volume with no argument, while setVolume takes a value.
     */
    void addVolume();
    void subVolume();

    void stopServer();
}
