/*
 * Dagger component that injects a ControllerFragment, taking the view through view() and the
 * repository manager from AppComponent; both must be given before build(). Its implementation
 * keeps one model and one presenter per built component.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelesscontroller.di.module.ControllerModule;
import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.ControllerFragment;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = ControllerModule.class, dependencies = AppComponent.class)
public interface ControllerComponent {
    void inject(ControllerFragment fragment);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(ControllerContract.View view);

        Builder appComponent(AppComponent appComponent);

        ControllerComponent build();
    }
}
