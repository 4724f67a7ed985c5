/*
 * Dagger factory for BindDevicesModel: on each get it asks the IRepositoryManager provider for a
 * manager and passes it to the constructor through newInstance, so this class caches no instance.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BindDevicesModel_Factory implements Factory<BindDevicesModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public BindDevicesModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public BindDevicesModel get() {
    // Constructing the model also runs its ARouter injection.
    return newInstance(repositoryManagerProvider.get());
  }

  public static BindDevicesModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new BindDevicesModel_Factory(repositoryManagerProvider);
  }

  public static BindDevicesModel newInstance(IRepositoryManager repositoryManager) {
    return new BindDevicesModel(repositoryManager);
  }
}
