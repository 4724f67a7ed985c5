/*
 * Builds WifiDeviceManagerModel instances for dependency injection. get() reads a fresh
 * IRepositoryManager from the provider on every call and constructs a new model. create wraps a
 * provider in a factory, and newInstance builds a model directly from a manager.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiDeviceManagerModel_Factory implements Factory<WifiDeviceManagerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public WifiDeviceManagerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public WifiDeviceManagerModel get() {
    // The factory keeps nothing, so each get() returns a separate model.
    return newInstance(repositoryManagerProvider.get());
  }

  public static WifiDeviceManagerModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new WifiDeviceManagerModel_Factory(repositoryManagerProvider);
  }

  public static WifiDeviceManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new WifiDeviceManagerModel(repositoryManager);
  }
}
