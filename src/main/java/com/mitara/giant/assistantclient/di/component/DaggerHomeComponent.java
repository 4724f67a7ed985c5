/*
 * Implements HomeComponent with Dagger's provider wiring for HomeActivity. Unlike the bind-devices
 * component, the presenter also takes an RxErrorHandler. The activity also gets its own error
 * handler field, read straight from AppComponent during inject, so the component keeps
 * AppComponent in a field besides the providers. Model and presenter are memoized per component
 * through DoubleCheck. The repository manager and error handler providers delegate to AppComponent
 * on each get.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.model.HomeModel;
import com.mitara.giant.assistantclient.mvp.model.HomeModel_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.HomePresenter;
import com.mitara.giant.assistantclient.mvp.presenter.HomePresenter_Factory;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity;
import com.mitara.giant.assistantclient.mvp.ui.activity.HomeActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Kept for injectHomeActivity, which asks AppComponent for the error handler directly instead of
   * going through rxErrorHandlerProvider.
   */
  private final AppComponent appComponent;

  private Provider<HomeContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_repositoryManager
      repositoryManagerProvider;

  private Provider<HomeModel> homeModelProvider;

  private Provider<RxErrorHandler> rxErrorHandlerProvider;

  private Provider<HomePresenter> homePresenterProvider;

  private DaggerHomeComponent(HomeBuilder homeBuilder,AppComponent appComponent) {
      this.appComponent = appComponent;
      initialize(homeBuilder,appComponent);
  }

  public static HomeComponent.Builder builder() {
    return new HomeBuilder();
  }

  private void initialize(HomeBuilder homeBuilder, AppComponent appComponent) {
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(appComponent);

    this.homeModelProvider = DoubleCheck.provider(HomeModel_Factory.create(repositoryManagerProvider));

    this.viewProvider = InstanceFactory.create(homeBuilder.view);

    // Not memoized: each get asks AppComponent again and null-checks the result.
    this.rxErrorHandlerProvider =
        new com_jess_arms_di_component_AppComponent_rxErrorHandler(appComponent);

    // Depends on all three providers above, so they must be assigned first. The memoized presenter
    // is shared by every inject through this component.
    this.homePresenterProvider =
        DoubleCheck.provider(
            HomePresenter_Factory.create((Provider) homeModelProvider, viewProvider, rxErrorHandlerProvider));
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  private HomeActivity injectHomeActivity(HomeActivity instance) {
    // Sets the presenter first, then the Unused marker, then the error handler. The first call
    // here builds the presenter through its provider chain.
    BaseActivity_MembersInjector.injectMPresenter(instance, homePresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
    // The activity's handler is fetched from AppComponent on each inject, separately from the
    // presenter's, though both come from the same AppComponent method.
    HomeActivity_MembersInjector.injectMErrorHandler(
        instance, Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class HomeBuilder implements Builder {
    private HomeContract.View view;

    private AppComponent appComponent;

    @Override
    public HomeBuilder view(HomeContract.View view) {
        this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public HomeBuilder appComponent(AppComponent appComponent) {
        this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public HomeComponent build() {
      // Throws IllegalStateException when a required setter was skipped.
      Preconditions.checkBuilderRequirement(view, HomeContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerHomeComponent(this, appComponent);
    }
  }

  private static class com_jess_arms_di_component_AppComponent_rxErrorHandler implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      // Delegates to AppComponent on every call; a null result becomes a NullPointerException with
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
      return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
