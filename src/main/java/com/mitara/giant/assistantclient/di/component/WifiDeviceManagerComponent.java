/*
 * Declares the WifiDeviceManagerActivity component, combining WifiDeviceManagerModule bindings
 * with what AppComponent exposes. Objects bound in @ActivityScope are created only once for each
 * component instance built.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.WifiDeviceManagerModule;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.WifiDeviceManagerActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = WifiDeviceManagerModule.class, dependencies = AppComponent.class)
public interface WifiDeviceManagerComponent {
    void inject(WifiDeviceManagerActivity activity);

    @Component.Builder
    interface Builder {

        @BindsInstance
        WifiDeviceManagerComponent.Builder view(WifiDeviceManagerContract.View view);

        WifiDeviceManagerComponent.Builder appComponent(AppComponent appComponent);

        WifiDeviceManagerComponent build();
    }
}
