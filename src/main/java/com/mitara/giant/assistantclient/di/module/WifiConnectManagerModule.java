/*
 * Dagger module that binds WifiDeviceManagerModel to WifiDeviceManagerContract.Model, the same
 * binding that WifiDeviceManagerModule declares.
 */
package com.mitara.giant.assistantclient.di.module;

import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.WifiDeviceManagerModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class WifiConnectManagerModule {

    @Binds
    abstract WifiDeviceManagerContract.Model bindWifiConnectManagerModel(WifiDeviceManagerModel model);
}
