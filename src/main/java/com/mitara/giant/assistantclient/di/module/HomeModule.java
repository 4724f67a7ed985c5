/*
 * Dagger module that supplies HomeModel wherever HomeContract.Model is injected, through an
 * abstract @Binds method.
 */
package com.mitara.giant.assistantclient.di.module;

import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.model.HomeModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class HomeModule {

    @Binds
    abstract HomeContract.Model bindHomeModel(HomeModel model);
}
