/*
 * Dagger factory for BtModel: get() builds a new one each time from whatever repository manager
 * its provider returns then, create() wraps a provider, and newInstance() builds straight from a
 * manager. Nothing is cached here; any caching comes from a wrapping provider.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtModel_Factory implements Factory<BtModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public BtModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public BtModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static BtModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new BtModel_Factory(repositoryManagerProvider);
  }

  public static BtModel newInstance(IRepositoryManager repositoryManager) {
    return new BtModel(repositoryManager);
  }
}
