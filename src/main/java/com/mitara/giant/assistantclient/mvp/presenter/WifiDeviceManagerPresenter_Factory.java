/*
 * Builds WifiDeviceManagerPresenter instances for dependency injection. get() takes a model and a
 * view from their providers each time it is called and passes them to the constructor. create
 * wraps the providers, and newInstance builds a presenter from values already in hand.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.mitara.giant.assistantclient.mvp.contract.WifiDeviceManagerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiDeviceManagerPresenter_Factory implements Factory<WifiDeviceManagerPresenter> {
  private final Provider<WifiDeviceManagerContract.Model> modelProvider;

  private final Provider<WifiDeviceManagerContract.View> rootViewProvider;

  public WifiDeviceManagerPresenter_Factory(
      Provider<WifiDeviceManagerContract.Model> modelProvider,
      Provider<WifiDeviceManagerContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public WifiDeviceManagerPresenter get() {
    // Each call makes a new presenter. Any scoping is done by the component that holds this
    // factory.
    return new WifiDeviceManagerPresenter(modelProvider.get(), rootViewProvider.get());
  }

  public static WifiDeviceManagerPresenter_Factory create(
      Provider<WifiDeviceManagerContract.Model> modelProvider,
      Provider<WifiDeviceManagerContract.View> rootViewProvider) {
    return new WifiDeviceManagerPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static WifiDeviceManagerPresenter newInstance(WifiDeviceManagerContract.Model model,
      WifiDeviceManagerContract.View rootView) {
    return new WifiDeviceManagerPresenter(model, rootView);
  }
}
