/*
 * Implements LocalAppComponent with Dagger's provider wiring for LocalAppActivity, in the same
 * shape as the home component. The builder checks that a view and an AppComponent were given. The
 * constructor stores AppComponent and runs initialize. initialize builds a repository-manager
 * provider, a memoized model, a view instance factory and an error-handler provider, and finally a
 * memoized presenter fed by the model, view and error-handler providers. inject then sets the
 * presenter, an Unused object and an error handler read directly from AppComponent on the
 * activity.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
import com.mitara.giant.assistantclient.mvp.model.LocalAppModel;
import com.mitara.giant.assistantclient.mvp.model.LocalAppModel_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.LocalAppPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.LocalAppPresenter_Factory;
import com.mitara.giant.assistantclient.mvp.ui.activity.LocalAppActivity;
import com.mitara.giant.assistantclient.mvp.ui.activity.LocalAppActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerLocalAppComponent implements LocalAppComponent {
    /**
     * Used after construction, in injectLocalAppActivity, to fetch the activity's error handler.
     */
    private final AppComponent appComponent;

    private Provider<LocalAppContract.View> viewProvider;

    /**
     * Typed as the nested delegating class rather than as Provider, although that class implements
     * Provider<IRepositoryManager>.
     */
    private com_jess_arms_di_component_AppComponent_repositoryManager
            repositoryManagerProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<LocalAppModel> localAppModelProvider;

    private Provider<LocalAppPresenter> localAppPresenterProvider;

    private DaggerLocalAppComponent(LocalAppBuilder localAppBuilder, AppComponent appComponent) {
        // Stored before initialize runs; nothing later reassigns it.
        this.appComponent = appComponent;
        initialize(localAppBuilder, appComponent);
    }

    public static LocalAppComponent.Builder builder() {
        return new LocalAppBuilder();
    }

    private void initialize(LocalAppBuilder localAppBuilder, AppComponent appComponent) {
        this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(appComponent);

        // One model per component: DoubleCheck builds it on the first get and returns that same
        // object afterwards.
        this.localAppModelProvider =
        DoubleCheck.provider(LocalAppModel_Factory.create(repositoryManagerProvider));

        // The builder has already null-checked the view, so this factory always has an instance to
        // return.
        this.viewProvider = InstanceFactory.create(localAppBuilder.view);

        this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(appComponent);

        // Assigned last because it takes the model, view and error-handler providers created
        // above. It is memoized, so repeated injects share one presenter.
        this.localAppPresenterProvider =
        DoubleCheck.provider(
            LocalAppPresenter_Factory.create(
                (Provider) localAppModelProvider, viewProvider, rxErrorHandlerProvider));
    }

    @Override
    public void inject(LocalAppActivity activity) {
        injectLocalAppActivity(activity);
    }

    private LocalAppActivity injectLocalAppActivity(LocalAppActivity instance) {
        // The first inject builds the presenter through its provider chain.
        BaseActivity_MembersInjector.injectMPresenter(instance, localAppPresenterProvider.get());
        BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
        // Fetched straight from AppComponent on each inject, independent of the presenter's
        // provider.
        LocalAppActivity_MembersInjector.injectMErrorHandler(instance, Preconditions.checkNotNull(appComponent.rxErrorHandler(),
                "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    private static final class LocalAppBuilder implements Builder {
        private LocalAppContract.View view;

        private AppComponent appComponent;

        @Override
        public LocalAppBuilder view(LocalAppContract.View view) {
            // Rejects null at once with NullPointerException.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public LocalAppBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public LocalAppComponent build() {
            // Throws IllegalStateException if view or appComponent was never supplied.
            Preconditions.checkBuilderRequirement(view, LocalAppContract.View.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerLocalAppComponent(this, appComponent);
        }
    }

    private static class com_jess_arms_di_component_AppComponent_rxErrorHandler implements Provider<RxErrorHandler> {
        private final AppComponent appComponent;

        com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RxErrorHandler get() {
            // Asks AppComponent on every call; a null result becomes a NullPointerException with
            // this message.
            return Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
        private final AppComponent appComponent;

        com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public IRepositoryManager get() {
            // Same null check, applied to the repository manager.
            return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
