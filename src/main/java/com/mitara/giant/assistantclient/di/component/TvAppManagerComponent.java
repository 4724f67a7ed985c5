/*
 * Declares the TvAppManagerActivity component, combining TvAppManagerModule bindings with those
 * exposed by AppComponent. @ActivityScope means scoped objects are created once for each component
 * instance.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.TvAppManagerModule;
import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.TvAppManagerActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = TvAppManagerModule.class, dependencies = AppComponent.class)
public interface TvAppManagerComponent {
    void inject(TvAppManagerActivity activity);

    @Component.Builder
    interface Builder {

        @BindsInstance
        TvAppManagerComponent.Builder view(TvAppManagerContract.View view);

        TvAppManagerComponent.Builder appComponent(AppComponent appComponent);

        TvAppManagerComponent build();
    }
}
