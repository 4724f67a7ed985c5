/*
 * Fills a DeviceManagerFragment's fields through Dagger: the builder needs the fragment's view and
 * the app-wide AppComponent. Each built component holds one DeviceManagerModel and one presenter
 * under @ActivityScope, so separate builds give separate instances.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelesscontroller.di.module.DeviceManagerModule;
import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.DeviceManagerFragment;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(modules = DeviceManagerModule.class, dependencies = AppComponent.class)
public interface DeviceManagerComponent {
    void inject(DeviceManagerFragment fragment);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(DeviceManagerContract.View view);

        Builder appComponent(AppComponent appComponent);

        DeviceManagerComponent build();
    }
}
