/*
 * Declares the HomeActivity component: @ActivityScope bindings are single per component instance,
 * and dependencies come from HomeModule and from what AppComponent exposes.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.HomeModule;
import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = HomeModule.class, dependencies = AppComponent.class)
public interface HomeComponent {
    void inject(HomeActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        HomeComponent.Builder view(HomeContract.View view);

        HomeComponent.Builder appComponent(AppComponent appComponent);

        HomeComponent build();
    }
}
