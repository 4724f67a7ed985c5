/*
 * Holds static helpers that set a WirelessScreenVideoPresenter's mAppManager and mApplication
 * fields; the private constructor keeps the class from being instantiated.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;

public final class WirelessScreenVideoPresenter_MembersInjector {
    private WirelessScreenVideoPresenter_MembersInjector() {
    }

    public static void injectMAppManager(WirelessScreenVideoPresenter instance, AppManager mAppManager) {
        instance.mAppManager = mAppManager;
    }

    public static void injectMApplication(WirelessScreenVideoPresenter instance, Application mApplication) {
        instance.mApplication = mApplication;
    }
}
