/*
 * Declares the activity-scoped Dagger graph that injects BindDevicesActivity, using
 * BindDevicesModule plus whatever AppComponent exposes.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.assistantclient.di.module.BindDevicesModule;
import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.mvp.ui.activity.BindDevicesActivity;

import dagger.BindsInstance;
import dagger.Component;

/**
 * 设备连接模块
 */
@ActivityScope
@Component(modules = BindDevicesModule.class, dependencies = AppComponent.class)
public interface BindDevicesComponent {
    void inject(BindDevicesActivity activity);

    @Component.Builder
    interface Builder {
        /**
         * Binds the view into the graph so the presenter can receive it; build fails if this is
         * never set.
         */
        @BindsInstance
        Builder view(BindDevicesContract.View view);

        Builder appComponent(AppComponent appComponent);

        BindDevicesComponent build();
    }
}
