/*
 * Wires the WifiConnectManagerActivity screen to its objects. The builder collects a view and an
 * AppComponent, `initialize` chains providers from the repository manager through
 * WifiDeviceManagerModel to WifiDeviceManagerPresenter, and `inject` hands the activity that
 * presenter plus an Unused. This activity gets the same model and presenter types that the
 * device-manager screen uses. One component holds one model and one presenter, so every activity
 * injected by the same component shares them.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;
import com.mitara.giant.assistantclient.mvp.model.WifiDeviceManagerModel;
import com.mitara.giant.assistantclient.mvp.model.WifiDeviceManagerModel_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter_Factory;
import com.mitara.giant.assistantclient.mvp.ui.activity.WifiConnectManagerActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWifiConnectManagerComponent implements WifiConnectManagerComponent {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<WifiDeviceManagerModel> wifiDeviceManagerModelProvider;

  private Provider<WifiDeviceManagerContract.View> viewProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() builds the presenter and every later get() on this
   * component returns that same object.
   */
  private Provider<WifiDeviceManagerPresenter> wifiDeviceManagerPresenterProvider;

  private DaggerWifiConnectManagerComponent(AppComponent appComponentParam, WifiDeviceManagerContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static WifiConnectManagerComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam, final WifiDeviceManagerContract.View viewParam) {
    // Order matters: each factory takes the providers assigned above it, so moving a line earlier
    // would hand a factory a field that is still null.
    this.repositoryManagerProvider = new RepositoryManagerProvider(appComponentParam);
    this.wifiDeviceManagerModelProvider = DoubleCheck.provider(WifiDeviceManagerModel_Factory.create(repositoryManagerProvider));
    // Holds the builder's view as it is; the builder has already refused null.
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw Provider cast is what the unchecked-warning suppression on this method covers.
    this.wifiDeviceManagerPresenterProvider =
        DoubleCheck.provider(
            WifiDeviceManagerPresenter_Factory.create(
                (Provider) wifiDeviceManagerModelProvider, viewProvider));
  }

  @Override
  public void inject(WifiConnectManagerActivity activity) {
    injectWifiConnectManagerActivity(activity);
  }

  private WifiConnectManagerActivity injectWifiConnectManagerActivity(WifiConnectManagerActivity instance) {
    // Example: inject called twice on one component gives both activities the same presenter,
    // while the Unused below is new each time.
    BaseActivity_MembersInjector.injectMPresenter(instance, wifiDeviceManagerPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Asks the AppComponent on every call and throws NullPointerException with this message if
      // it returns null.
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static final class Builder implements WifiConnectManagerComponent.Builder {
    private WifiDeviceManagerContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(WifiDeviceManagerContract.View view) {
      // A null argument fails here with NullPointerException rather than later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public WifiConnectManagerComponent build() {
      // If either value was never set, build() throws IllegalStateException naming the missing
      // type. Setter order does not matter, and calling a setter again replaces the earlier value.
      Preconditions.checkBuilderRequirement(view, WifiDeviceManagerContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWifiConnectManagerComponent(appComponent, view);
    }
  }
}
