/*
 * Dagger component that injects CallingActivity within an activity scope. It takes the view, which
 * is bound as an instance, and the AppComponent it depends on; both must be given to the builder
 * before build.
 */
package com.mitara.giant.videocall.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.videocall.mvp.contract.CallingActivityContract;
import com.mitara.giant.videocall.mvp.ui.CallingActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface CallingActivityComponent {
    void inject(CallingActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(CallingActivityContract.View view);

        Builder appComponent(AppComponent appComponent);

        CallingActivityComponent build();
    }
}
