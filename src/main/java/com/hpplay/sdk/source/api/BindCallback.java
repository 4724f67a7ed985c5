package com.hpplay.sdk.source.api;

/**
 * SDK初始化回调事件
 */
public interface BindCallback {
    /**
     * 初始化结果
     */
    void onBindCallback(boolean isBind);
}
