package com.hpplay.sdk.source.api;

/**
 * Progress reports the current position as a number but the total duration as a string.
 */
public interface StatusCallback {

    /**
     * 结果回调方法
     *
     * @param isSuccess 是否成功
     * @param url       播放地址
     * @param type      类型
     * @param content   内容
     * @param attr      属性
     * @param errorInfo 失败信息
     */
    void onResult(boolean isSuccess, String url, String type, String content, String attr, String errorInfo);

    /**
     * 播放完成
     */
    void onComplete();

    /**
     * 播放进度
     *
     * @param currentPosition 进度值
     * @param duration        播放总时长
     */
    void onPosition(long currentPosition, String duration);
}
