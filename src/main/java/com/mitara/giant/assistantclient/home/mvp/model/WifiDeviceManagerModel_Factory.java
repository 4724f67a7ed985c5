/*
 * Dagger factory for WifiDeviceManagerModel that holds the repository manager provider. get()
 * pulls a manager from the provider and builds a new model through newInstance on every call.
 * create and newInstance are the static entry points for wiring and for direct construction.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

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
    return newInstance(repositoryManagerProvider.get());
  }

  public static WifiDeviceManagerModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new WifiDeviceManagerModel_Factory(repositoryManagerProvider);
  }

  public static WifiDeviceManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new WifiDeviceManagerModel(repositoryManager);
  }
}
