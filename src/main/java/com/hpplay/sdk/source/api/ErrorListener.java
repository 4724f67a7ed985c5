/*
 * Abstract error callback: onError must be implemented, while onWarning does nothing by default.
 */
package com.hpplay.sdk.source.api;

public abstract class ErrorListener {

    /**
     * 接收SDK错误的回调方法
     */
    public abstract void onError(int i, String s);

    /**
     * 接收SDK警告的回调方法
     */
    public void onWarning(int i, String s) {
    }
}
