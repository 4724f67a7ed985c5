/*
 * Dagger component for the video activity's scope: it takes shared bindings from AppComponent,
 * binds the given view as an instance, and fills the activity's injected fields.
 */
package com.mitara.giant.wirelessscreen.di.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenVideoContract;
import com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenVideoActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface WirelessScreenVideoComponent {
    void inject(WirelessScreenVideoActivity activity);

    /**
     * The generated builder will not build until both view and appComponent have been set.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(WirelessScreenVideoContract.View view);

        Builder appComponent(AppComponent appComponent);

        WirelessScreenVideoComponent build();
    }
}
