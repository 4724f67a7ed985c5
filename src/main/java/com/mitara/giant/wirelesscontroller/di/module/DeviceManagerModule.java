/*
 * Lets Dagger answer a request for DeviceManagerContract.Model with the @ActivityScope
 * DeviceManagerModel, one per DeviceManagerComponent.
 */
package com.mitara.giant.wirelesscontroller.di.module;

import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.DeviceManagerModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class DeviceManagerModule {

    @Binds
    abstract DeviceManagerContract.Model bindDeviceManagerModel(DeviceManagerModel model);
}
