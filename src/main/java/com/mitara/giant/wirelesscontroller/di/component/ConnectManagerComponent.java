/*
 * Declares an activity-scoped Dagger component that injects ConnectManagerFragment, drawing
 * bindings from ConnectManagerModule and the app-wide AppComponent.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelesscontroller.di.module.ConnectManagerModule;
import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.ConnectManagerFragment;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = ConnectManagerModule.class, dependencies = AppComponent.class)
public interface ConnectManagerComponent {
    void inject(ConnectManagerFragment fragment);


    /**
     * Both the view instance and the AppComponent must be supplied before build(); the view is
     * bound directly, so it can be injected wherever BtContract.View is requested.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(BtContract.View view);
        Builder appComponent(AppComponent appComponent);
        ConnectManagerComponent build();
    }
}
