/*
 * Declares the activity-scoped injector for the kids-mode screen. Its builder takes the screen's
 * view, bound as an instance, and the app component it depends on. TeenagerModule supplies the
 * model binding.
 */
package com.mitara.giant.kidsmode.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.kidsmode.di.module.TeenagerModule;
import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.ui.activity.TeenagerActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = TeenagerModule.class, dependencies = AppComponent.class)
public interface TeenagerComponent {
    void inject(TeenagerActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        TeenagerComponent.Builder view(TeenagerContract.View view);

        TeenagerComponent.Builder appComponent(AppComponent appComponent);

        TeenagerComponent build();
    }
}
