/*
 * Supplies BindDevicesPresenter instances: get() takes a model and a view from the two stored
 * providers and passes them to the presenter's constructor, so every get() call asks both
 * providers again and builds a new presenter.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BindDevicesPresenter_Factory implements Factory<BindDevicesPresenter> {
  private final Provider<BindDevicesContract.Model> modelProvider;

  private final Provider<BindDevicesContract.View> rootViewProvider;

  public BindDevicesPresenter_Factory(Provider<BindDevicesContract.Model> modelProvider,
      Provider<BindDevicesContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public BindDevicesPresenter get() {
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static BindDevicesPresenter_Factory create(
      Provider<BindDevicesContract.Model> modelProvider,
      Provider<BindDevicesContract.View> rootViewProvider) {
    return new BindDevicesPresenter_Factory(modelProvider, rootViewProvider);
  }

  /**
   * Static path that constructs from dependencies already in hand, with no providers; get()
   * delegates here.
   */
  public static BindDevicesPresenter newInstance(BindDevicesContract.Model model,
      BindDevicesContract.View rootView) {
    return new BindDevicesPresenter(model, rootView);
  }
}
