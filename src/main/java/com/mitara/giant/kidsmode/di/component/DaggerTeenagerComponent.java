/*
 * Builds the kids-mode screen's object graph and injects it. The builder collects the view and the
 * app component, initialize wires the providers once, and inject sets the activity's presenter.
 * The model and presenter providers are wrapped in DoubleCheck, so each component instance creates
 * at most one TeenagerModel and one TeenagerPresenter and returns the same ones on later gets. The
 * repository manager and the error handler are not cached here: each get asks the app component
 * again and rejects a null answer. Instances can only be made through builder(), because the
 * constructor is private.
 */
package com.mitara.giant.kidsmode.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.model.TeenagerModel;
import com.mitara.giant.kidsmode.mvp.model.TeenagerModel_Factory;
import com.mitara.giant.kidsmode.mvp.presenter.TeenagerPresenter;
import com.mitara.giant.kidsmode.mvp.presenter.TeenagerPresenter_Factory;
import com.mitara.giant.kidsmode.mvp.ui.activity.TeenagerActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerTeenagerComponent implements TeenagerComponent {
    /**
     * These providers are assigned only in initialize, which the constructor calls, so they are
     * set before inject can run.
     */
    private Provider<IRepositoryManager> repositoryManagerProvider;

    private Provider<TeenagerModel> teenagerModelProvider;

    private Provider<TeenagerContract.View> viewProvider;

    private Provider<RxErrorHandler> rxErrorHandlerProvider;

    private Provider<TeenagerPresenter> teenagerPresenterProvider;

    private DaggerTeenagerComponent(Builder builder, AppComponent appComponent) {
        initialize(builder, appComponent);
    }

    public static TeenagerComponent.Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(Builder builder, AppComponent appComponent) {
        // Order matters here: each provider is created before the factories it is passed to, since
        // those factories take the provider objects themselves.
        this.repositoryManagerProvider =
                new com_jess_arms_di_component_AppComponent_repositoryManager(appComponent);
        this.teenagerModelProvider =
                DoubleCheck.provider(TeenagerModel_Factory.create(repositoryManagerProvider));
        // Wraps the view given to the builder as a provider that always returns that same
        // instance.
        this.viewProvider = InstanceFactory.create(builder.view);
        this.rxErrorHandlerProvider =
                new com_jess_arms_di_component_AppComponent_rxErrorHandler(appComponent);
        // The model provider is passed through a raw cast, which is covered by the
        // unchecked-warning suppression above.
        this.teenagerPresenterProvider =
                DoubleCheck.provider(
                        TeenagerPresenter_Factory.create(
                                (Provider) teenagerModelProvider, viewProvider, rxErrorHandlerProvider));
    }

    @Override
    public void inject(TeenagerActivity activity) {
        injectTeenagerActivity(activity);
    }

    /**
     * The presenter comes from the cached provider, so several activities injected by one
     * component share a single presenter. Each injection gets a new Unused.
     */
    private TeenagerActivity injectTeenagerActivity(TeenagerActivity instance) {
        BaseActivity_MembersInjector.injectMPresenter(instance, teenagerPresenterProvider.get());
        BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
        return instance;
    }

    private static final class Builder implements TeenagerComponent.Builder {
        private TeenagerContract.View view;

        private AppComponent appComponent;

        @Override
        public Builder view(TeenagerContract.View view) {
            // A null argument fails here with an exception, not later at build time.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        @Override
        public TeenagerComponent build() {
            // Throws if view or appComponent was never set, naming the missing type.
            Preconditions.checkBuilderRequirement(view, TeenagerContract.View.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerTeenagerComponent(this, appComponent);
        }
    }

    private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
        private final AppComponent appComponent;

        com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public IRepositoryManager get() {
            return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_jess_arms_di_component_AppComponent_rxErrorHandler implements Provider<RxErrorHandler> {
        private final AppComponent appComponent;

        com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RxErrorHandler get() {
            return Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
