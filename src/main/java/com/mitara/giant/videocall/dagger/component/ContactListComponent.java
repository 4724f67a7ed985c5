/*
 * Dagger component that injects ContactListActivity within an activity scope. It takes the view,
 * which is bound as an instance, and the AppComponent it depends on; both must be given to the
 * builder before build.
 */
package com.mitara.giant.videocall.dagger.component;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;
import com.mitara.giant.videocall.mvp.contract.ContactListContract;
import com.mitara.giant.videocall.mvp.ui.ContactListActivity;

import dagger.BindsInstance;
import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class)
public interface ContactListComponent {
    void inject(ContactListActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder view(ContactListContract.View view);

        Builder appComponent(AppComponent appComponent);

        ContactListComponent build();
    }
}
