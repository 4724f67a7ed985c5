/*
 * Binds HomeContract.Model to HomeModel, the scoped Bluetooth model that HomeComponent shares
 * across injections.
 */
package com.mitara.giant.wirelesscontroller.di.module;

import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;
import com.mitara.giant.wirelesscontroller.mvp.model.HomeModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class HomeModule {

    @Binds
    abstract HomeContract.Model bindHomeModel(HomeModel model);
}
