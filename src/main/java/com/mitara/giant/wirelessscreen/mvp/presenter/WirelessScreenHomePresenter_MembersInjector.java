/*
 * Dagger field injector for the home presenter: it writes mAppManager and mApplication straight
 * into the fields after construction, so those fields must stay visible to this package.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.app.Application;

import com.jess.arms.integration.AppManager;

public final class WirelessScreenHomePresenter_MembersInjector {
    private WirelessScreenHomePresenter_MembersInjector() {
    }

    public static void injectMAppManager(WirelessScreenHomePresenter instance, AppManager mAppManager) {
        instance.mAppManager = mAppManager;
    }

    public static void injectMApplication(WirelessScreenHomePresenter instance, Application mApplication) {
        instance.mApplication = mApplication;
    }
}
