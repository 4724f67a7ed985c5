/*
 * Implements DeviceManagerComponent for Dagger: Builder collects the view and AppComponent, and
 * initialize() links the repository manager, model, view and presenter providers. inject() gives
 * each DeviceManagerFragment the component's single cached DeviceManagerPresenter plus a fresh
 * Unused. The presenter's first get() first builds the model from the repository manager that
 * AppComponent hands out.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.base.BaseAutoSizeFragment_MembersInjector;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.DeviceManagerModel;
import com.mitara.giant.wirelesscontroller.mvp.model.DeviceManagerModel_Factory;
import com.mitara.giant.wirelesscontroller.mvp.presenter.DeviceManagerPresenter;
import com.mitara.giant.wirelesscontroller.mvp.presenter.DeviceManagerPresenter_Factory;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.DeviceManagerFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDeviceManagerComponent implements DeviceManagerComponent {
  /**
   * Calls appComponent.repositoryManager() on every get() and keeps nothing; the model provider is
   * its only reader.
   */
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<DeviceManagerModel> deviceManagerModelProvider;

  private Provider<DeviceManagerContract.View> viewProvider;

  private Provider<DeviceManagerPresenter> deviceManagerPresenterProvider;

  /**
   * Private so that a component exists only after the Builder's checks.
   */
  private DaggerDeviceManagerComponent(AppComponent appComponentParam, DeviceManagerContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static DeviceManagerComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam, final DeviceManagerContract.View viewParam) {
    this.repositoryManagerProvider = new RepositoryManagerProvider(appComponentParam);
    // DeviceManagerModel is @ActivityScope, like this component, so DoubleCheck builds it on the
    // first get() and returns that same model afterwards.
    this.deviceManagerModelProvider = DoubleCheck.provider(DeviceManagerModel_Factory.create(repositoryManagerProvider));
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw cast, under the unchecked suppression, passes the DeviceManagerModel provider where
    // the presenter factory expects its model type; DeviceManagerModule binds
    // DeviceManagerContract.Model to DeviceManagerModel.
    this.deviceManagerPresenterProvider = DoubleCheck.provider(
        DeviceManagerPresenter_Factory.create((Provider) deviceManagerModelProvider, viewProvider));
  }

  @Override
  public void inject(DeviceManagerFragment fragment) {
    injectDeviceManagerFragment(fragment);
  }

  private DeviceManagerFragment injectDeviceManagerFragment(DeviceManagerFragment instance) {
    // Calling inject twice on one component hands both fragments the same presenter.
    BaseFragment_MembersInjector.injectMPresenter(instance, deviceManagerPresenterProvider.get());
    BaseAutoSizeFragment_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static final class Builder implements DeviceManagerComponent.Builder {
    private DeviceManagerContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(DeviceManagerContract.View view) {
      // A null view fails here, at once, rather than later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public DeviceManagerComponent build() {
      // build() throws IllegalStateException if either setter was skipped.
      Preconditions.checkBuilderRequirement(view, DeviceManagerContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerDeviceManagerComponent(appComponent, view);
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
