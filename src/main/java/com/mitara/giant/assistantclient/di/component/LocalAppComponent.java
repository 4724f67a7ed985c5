/*
 * Declares the LocalAppActivity component, drawing bindings from LocalAppModule and from what
 * AppComponent exposes. Anything bound in @ActivityScope exists once per built component.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.LocalAppModule;
import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.LocalAppActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = LocalAppModule.class, dependencies = AppComponent.class)
public interface LocalAppComponent {
    void inject(LocalAppActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        LocalAppComponent.Builder view(LocalAppContract.View view);

        LocalAppComponent.Builder appComponent(AppComponent appComponent);

        LocalAppComponent build();
    }
}
