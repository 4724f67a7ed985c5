/*
 * Dagger's HomeComponent: the builder's view and AppComponent feed four providers made once in
 * initialize(), and inject() copies the cached HomePresenter and a new Unused into a HomeFragment.
 * HomeModel and HomePresenter are built on first use and shared by every fragment injected through
 * the same component.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.base.BaseAutoSizeFragment_MembersInjector;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;
import com.mitara.giant.wirelesscontroller.mvp.model.HomeModel;
import com.mitara.giant.wirelesscontroller.mvp.model.HomeModel_Factory;
import com.mitara.giant.wirelesscontroller.mvp.presenter.HomePresenter;
import com.mitara.giant.wirelesscontroller.mvp.presenter.HomePresenter_Factory;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.HomeFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Plain provider with no cache: each get() calls appComponent.repositoryManager() and rejects a
   * null result.
   */
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<HomeModel> homeModelProvider;

  private Provider<HomeContract.View> viewProvider;

  private Provider<HomePresenter> homePresenterProvider;

  /**
   * Only Builder.build() calls this.
   */
  private DaggerHomeComponent(AppComponent appComponentParam, HomeContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static HomeComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam, final HomeContract.View viewParam) {
    this.repositoryManagerProvider = new RepositoryManagerProvider(appComponentParam);
    // Wrapped in DoubleCheck because HomeModel is @ActivityScope, the same scope as this
    // component, so one HomeModel lives per component.
    this.homeModelProvider = DoubleCheck.provider(HomeModel_Factory.create(repositoryManagerProvider));
    this.viewProvider = InstanceFactory.create(viewParam);
    // HomeModule binds HomeContract.Model to HomeModel, so the HomeModel provider is passed
    // through a raw cast to fit the presenter factory's model parameter; the unchecked warning is
    // suppressed above.
    this.homePresenterProvider = DoubleCheck.provider(
        HomePresenter_Factory.create((Provider) homeModelProvider, viewProvider));
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    // The presenter comes from the cached provider, so repeated injects share it.
    BaseFragment_MembersInjector.injectMPresenter(instance, homePresenterProvider.get());
    BaseAutoSizeFragment_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static final class Builder implements HomeComponent.Builder {
    private HomeContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(HomeContract.View view) {
      // checkNotNull stops a null view here; build() then checks that each setter ran.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public HomeComponent build() {
      // Throws IllegalStateException if view() was never called; the next line does the same for
      // appComponent().
      Preconditions.checkBuilderRequirement(view, HomeContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerHomeComponent(appComponent, view);
    }
  }

  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return Preconditions.checkNotNull(appComponent.repositoryManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
