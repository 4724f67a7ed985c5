/*
 * Wires the WifiDeviceManagerActivity screen to its objects. The builder takes a view and an
 * AppComponent, `initialize` links the repository-manager provider to a cached
 * WifiDeviceManagerModel and then to a cached WifiDeviceManagerPresenter, and `inject` sets the
 * presenter and an Unused on the activity. Because both model and presenter are cached per
 * component, a new component is needed whenever a fresh presenter is wanted.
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
import com.mitara.giant.assistantclient.mvp.ui.activity.WifiDeviceManagerActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWifiDeviceManagerComponent implements WifiDeviceManagerComponent {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<WifiDeviceManagerModel> wifiDeviceManagerModelProvider;

  private Provider<WifiDeviceManagerContract.View> viewProvider;

  /**
   * DoubleCheck memoizes: the first get() creates the presenter, and each later get() on this
   * component returns it again.
   */
  private Provider<WifiDeviceManagerPresenter> wifiDeviceManagerPresenterProvider;

  private DaggerWifiDeviceManagerComponent(AppComponent appComponentParam, WifiDeviceManagerContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static WifiDeviceManagerComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam, final WifiDeviceManagerContract.View viewParam) {
    // Each step consumes the provider fields set before it, so the repository provider must exist
    // before the model, and the model and view before the presenter.
    this.repositoryManagerProvider = new RepositoryManagerProvider(appComponentParam);
    this.wifiDeviceManagerModelProvider = DoubleCheck.provider(WifiDeviceManagerModel_Factory.create(repositoryManagerProvider));
    // Wraps the view passed to build(), which was already checked for null.
    this.viewProvider = InstanceFactory.create(viewParam);
    // The unchecked-warning suppression on this method exists for this raw Provider cast.
    this.wifiDeviceManagerPresenterProvider =
        DoubleCheck.provider(
            WifiDeviceManagerPresenter_Factory.create(
                (Provider) wifiDeviceManagerModelProvider, viewProvider));
  }

  @Override
  public void inject(WifiDeviceManagerActivity activity) {
    injectWifiDeviceManagerActivity(activity);
  }

  private WifiDeviceManagerActivity injectWifiDeviceManagerActivity(WifiDeviceManagerActivity instance) {
    // With one component, injecting two activities gives both the same presenter instance.
    BaseActivity_MembersInjector.injectMPresenter(instance, wifiDeviceManagerPresenterProvider.get());
    // Unused is not cached, so every injection builds a new one.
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
      // Fetches from the AppComponent on each call and throws NullPointerException with this
      // message when the result is null.
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static final class Builder implements WifiDeviceManagerComponent.Builder {
    private WifiDeviceManagerContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(WifiDeviceManagerContract.View view) {
      // A null view is rejected immediately with NullPointerException, not deferred to build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public WifiDeviceManagerComponent build() {
      // build() throws IllegalStateException naming whichever type was never supplied. Both
      // setters must run before it, in any order, and a repeated setter call overwrites the
      // earlier value.
      Preconditions.checkBuilderRequirement(view, WifiDeviceManagerContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWifiDeviceManagerComponent(appComponent, view);
    }
  }
}
