/*
 * Suffixes appended to the package name to form intent actions, and the account-check delay
 * applied after init.
 */
package com.bytedance.sdk.account.sync;

interface Constants {
    String SYNC_ADAPTER_SERVICE_ACTION_SUFFIX = ".account.sync.adapter.service";
    String ADD_ACCOUNT_ACTION_SUFFIX = ".account.sync.add";

    /**
     * 延迟⌚️指定时间之后，进行Account的合理性身份检测，默认15s
     */
    int CHECK_ACCOUNT_AFTER_INIT_DELAY_SECONDS = 15;
}
