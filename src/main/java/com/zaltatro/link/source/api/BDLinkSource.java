/*
 * Public entry point of the link source SDK: every method hands its arguments, unchanged, to one
 * BDLinkSourceImpl, and sendSync and getServiceInfo return whatever it returns. The wrapper adds
 * no checks, state or call ordering of its own, so behaviour and threading are those of the
 * implementation.
 */
package com.zaltatro.link.source.api;

import android.content.Context;
import android.net.Uri;

import com.zaltatro.link.source.impl.BDLinkSourceImpl;
import com.zaltatro.link.source.impl.IBDLinkSource;

public class BDLinkSource implements IBDLinkSource {

    /**
     * Created along with the facade, so each BDLinkSource owns a separate implementation and two
     * instances share nothing through this field.
     */
    private BDLinkSourceImpl impl = new BDLinkSourceImpl();

    @Override
    public void bindSdk(Context context, String appId) {
        // appId is passed on untouched; nothing is validated at this layer, so null or empty
        // values reach the implementation.
        impl.bindSdk(context, appId);
    }

    @Override
    public void unBindSdk() {
        impl.unBindSdk();
    }

    @Override
    public void setPrivateChannel(String tag) {
        impl.setPrivateChannel(tag);
    }

    /**
     * 设置调试模式
     */
    public void setDebugMode(boolean clickable) {
        // The boolean named clickable is itself the debug-mode flag and is forwarded as is.
        impl.setDebugMode(clickable);
    }
    /**
     * 开启设备发现服务
     */
    @Override
    public void startBrowse() {
        impl.startBrowse();
    }

    /**
     * 关闭设备发现服务
     */
    @Override
    public void stopBrowse() {
        impl.stopBrowse();
    }

    /**
     * 投屏
     *
     * @param playerInfo 播放数据信息
     */
    @Override
    public void play(PlayerInfo playerInfo) {
        // Of the three play overloads, this one takes everything from a PlayerInfo; the other two
        // name the target service explicitly.
        impl.play(playerInfo);
    }

    /**
     * 视频投屏
     *
     * @param serviceInfo 远端设备信息
     * @param videoUri    视频地址
     * @param videoType   视频格式
     */
    @Override
    public void play(BDLinkServiceInfo serviceInfo, Uri videoUri, int videoType) {
        // Takes the video as an android Uri rather than a String; the String overload adds an
        // isLocalFile flag instead.
        impl.play(serviceInfo, videoUri, videoType);
    }

    /**
     * 视频投屏
     *
     * @param serviceInfo 远端设备信息
     * @param url         视频地址
     * @param isLocalFile 是否本地视频
     * @param videoType   视频格式
     */
    @Override
    public void play(BDLinkServiceInfo serviceInfo, String url, int videoType, boolean isLocalFile) {
        impl.play(serviceInfo, url, videoType, isLocalFile);
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        impl.resume();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        impl.pause();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        impl.stop();
    }

    /**
     * 拖动进度条
     *
     * @param position 拖动的时间点
     * @param loopMode 循环模式
     */
    @Override
    public void seekTo(long position, int loopMode) {
        impl.seekTo(position, loopMode);
    }

    /**
     * 增加音量
     */
    @Override
    public void addVolume() {
        impl.addVolume();
    }

    /**
     * 降低音量
     */
    @Override
    public void subVolume() {
        impl.subVolume();
    }

    /**
     * 设置音量
     *
     * @param level 音量大小
     */
    @Override
    public void setVolume(int level) {
        impl.setVolume(level);
    }

    /**
     * 消息数据发送
     */
    @Override
    public void send(BDLinkServiceInfo serviceInfo, String data, ISendResultListener sendResultListener) {
        // The outcome is handed to sendResultListener rather than returned, unlike sendSync.
        impl.send(serviceInfo, data, sendResultListener);
    }

    /**
     * 消息数据同步发送
     *
     * @param serviceInfo 远端设备信息
     * @param data        将要发送的数据
     * @return 对方的回复包信息
     */
    @Override
    public String sendSync(BDLinkServiceInfo serviceInfo, String data) {
        // Returns the implementation's value directly, so a null or empty reply reaches the caller
        // unchanged.
        return impl.sendSync(serviceInfo, data);
    }

    /**
     * 设置搜索服务结果监听
     */
    @Override
    public void setBrowseResultListener(IBrowseListener listener) {
        impl.setBrowseResultListener(listener);
    }

    /**
     * 设置播放回调
     */
    @Override
    public void setPlayerListener(IPlayerListener listener) {
        impl.setPlayerListener(listener);
    }

    /**
     * 注册
     */
    @Override
    public void register(BDLinkServiceInfo serviceInfo, IRegisterResultListener listener) {
        // register and unregister report their results through the same IRegisterResultListener
        // type.
        impl.register(serviceInfo, listener);
    }

    /**
     * 注销
     */
    @Override
    public void unregister(BDLinkServiceInfo serviceInfo, IRegisterResultListener listener) {
        impl.unregister(serviceInfo, listener);
    }

    /**
     * 设置消息监听
     */
    @Override
    public void setMessageListener(IMessageListener messageListener) {
        impl.setMessageListener(messageListener);
    }

    /**
     * 开启 socket server
     */
    @Override
    public void startServer(String pin) {
        // The pin string goes unchanged to the implementation's server start.
        impl.startServer(pin);
    }

    /**
     * 关闭 server socket
     */
    @Override
    public void stopServer() {
        impl.stopServer();
    }

    /**
     * SDK内部网络连接/断开事件监听
     */
    @Override
    public void setConnectListener(IConnectListener connectListener) {
        impl.setConnectListener(connectListener);
    }

    /**
     * socket 连接 serviceInfo
     */
    @Override
    public void connect(BDLinkServiceInfo serviceInfo) {
        impl.connect(serviceInfo);
    }

    /**
     * 获取服务信息
     */
    public BDLinkServiceInfo getServiceInfo() {
        // Returns the implementation's current service info unchanged; whether it can be null
        // depends on BDLinkSourceImpl.
        return impl.getServiceInfo();
    }

}
