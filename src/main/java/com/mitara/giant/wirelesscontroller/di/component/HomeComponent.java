/*
 * Dagger component for HomeFragment: build() needs both the HomeContract.View and AppComponent,
 * and under @ActivityScope one HomeModel and one HomePresenter serve every inject() on the same
 * component.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelesscontroller.di.module.HomeModule;
import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.HomeFragment;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = HomeModule.class, dependencies = AppComponent.class)
public interface HomeComponent {
    void inject(HomeFragment fragment);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(HomeContract.View view);

        Builder appComponent(AppComponent appComponent);

        HomeComponent build();
    }
}
