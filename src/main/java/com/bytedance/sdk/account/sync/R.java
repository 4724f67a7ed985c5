package com.bytedance.sdk.account.sync;

/**
 * 无相关R资源需要使用
 */
public final class R {
    private R() {

    }
}
