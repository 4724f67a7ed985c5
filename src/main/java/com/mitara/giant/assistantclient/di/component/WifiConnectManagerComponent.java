/*
 * Declares the WifiConnectManagerActivity component, which is built from WifiConnectManagerModule
 * and AppComponent. Its view is a WifiDeviceManagerContract.View, the same contract the
 * device-manager screen uses. @ActivityScope objects are created once per component.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.WifiConnectManagerModule;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.WifiConnectManagerActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = WifiConnectManagerModule.class, dependencies = AppComponent.class)
public interface WifiConnectManagerComponent {
    void inject(WifiConnectManagerActivity activity);

    @Component.Builder
    interface Builder {

        @BindsInstance
        WifiConnectManagerComponent.Builder view(WifiDeviceManagerContract.View view);

        WifiConnectManagerComponent.Builder appComponent(AppComponent appComponent);

        WifiConnectManagerComponent build();
    }
}
