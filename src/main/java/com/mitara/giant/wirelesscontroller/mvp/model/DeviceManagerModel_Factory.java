/*
 * Creates DeviceManagerModel through its @Inject constructor: get() makes a new model on each call
 * from the repository manager the provider gives, and newInstance() does the same from a manager
 * in hand. DaggerDeviceManagerComponent wraps it in DoubleCheck so that a component builds only
 * one.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceManagerModel_Factory implements Factory<DeviceManagerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public DeviceManagerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public DeviceManagerModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static DeviceManagerModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new DeviceManagerModel_Factory(repositoryManagerProvider);
  }

  public static DeviceManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new DeviceManagerModel(repositoryManager);
  }
}
