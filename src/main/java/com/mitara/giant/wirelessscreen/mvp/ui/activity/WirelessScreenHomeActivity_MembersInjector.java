/*
 * Holds one static helper that sets a WirelessScreenHomeActivity's mErrorHandler field; the
 * private constructor keeps the class from being instantiated.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class WirelessScreenHomeActivity_MembersInjector {
    private WirelessScreenHomeActivity_MembersInjector() {
    }

    public static void injectMErrorHandler(WirelessScreenHomeActivity instance, RxErrorHandler mErrorHandler) {
        instance.mErrorHandler = mErrorHandler;
    }
}
