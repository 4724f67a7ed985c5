/*
 * Creates DeviceManagerPresenter objects for injection. The constructor and create keep a model
 * provider and a view provider. Each get() reads one value from each provider and hands both to
 * newInstance, which calls the presenter's constructor, so every get() returns a new presenter.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceManagerPresenter_Factory implements Factory<DeviceManagerPresenter> {
  private final Provider<DeviceManagerContract.Model> modelProvider;

  private final Provider<DeviceManagerContract.View> rootViewProvider;

  public DeviceManagerPresenter_Factory(Provider<DeviceManagerContract.Model> modelProvider,
      Provider<DeviceManagerContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public DeviceManagerPresenter get() {
    // Both providers are queried on every call, so their own scoping decides whether the model and
    // view are shared.
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static DeviceManagerPresenter_Factory create(Provider<DeviceManagerContract.Model> modelProvider,
      Provider<DeviceManagerContract.View> rootViewProvider) {
    return new DeviceManagerPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static DeviceManagerPresenter newInstance(DeviceManagerContract.Model model, DeviceManagerContract.View rootView) {
    return new DeviceManagerPresenter(model, rootView);
  }
}
