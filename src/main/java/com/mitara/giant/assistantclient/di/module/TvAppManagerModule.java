/*
 * Dagger module that supplies TvAppManagerModel wherever TvAppManagerContract.Model is injected,
 * through an abstract @Binds method with no body.
 */
package com.mitara.giant.assistantclient.di.module;

import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.assistantclient.mvp.model.TvAppManagerModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class TvAppManagerModule {

    @Binds
    abstract TvAppManagerContract.Model bindTvAppManagerModel(TvAppManagerModel model);
}
