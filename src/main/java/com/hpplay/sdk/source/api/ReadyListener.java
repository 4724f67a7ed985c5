package com.hpplay.sdk.source.api;

/**
 * onReady carries no data, so any text arrives separately through onMessage.
 */
public interface ReadyListener {

    /**
     * 准备完成
     */
    void onReady();

    /**
     * @param msg 文本消息
     */
    void onMessage(String msg);

}
