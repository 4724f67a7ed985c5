/*
 * Dagger field injector for the base presenter: it writes mErrorHandler directly, which needs the
 * field to stay visible to this package.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class BaseWirelessScreenPresenter_MembersInjector {
    private BaseWirelessScreenPresenter_MembersInjector() {
    }

    public static void injectMErrorHandler(BaseWirelessScreenPresenter instance, RxErrorHandler mErrorHandler) {
        instance.mErrorHandler = mErrorHandler;
    }
}
