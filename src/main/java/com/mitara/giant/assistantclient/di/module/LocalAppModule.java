/*
 * Dagger module that supplies LocalAppModel wherever LocalAppContract.Model is injected, through
 * an abstract @Binds method.
 */
package com.mitara.giant.assistantclient.di.module;

import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.mvp.model.LocalAppModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class LocalAppModule {

    @Binds
    abstract LocalAppContract.Model bindLocalAppModel(LocalAppModel model);
}
