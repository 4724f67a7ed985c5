/*
 * Dagger module that supplies BindDevicesModel wherever BindDevicesContract.Model is injected;
 * @Binds needs no method body.
 */
package com.mitara.giant.assistantclient.di.module;

import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.mvp.model.BindDevicesModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class BindDevicesModule {

    @Binds
    abstract BindDevicesContract.Model bindBindDevicesModel(BindDevicesModel model);
}
