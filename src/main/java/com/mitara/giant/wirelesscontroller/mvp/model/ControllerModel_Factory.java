/*
 * Builds a fresh ControllerModel on every get() from the provider's repository manager, while
 * create() only wraps the provider and builds nothing yet. newInstance() skips the provider.
 * DaggerControllerComponent wraps this factory in DoubleCheck, so there it runs once per
 * component.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerModel_Factory implements Factory<ControllerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public ControllerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public ControllerModel get() {
    return newInstance(repositoryManagerProvider.get());
  }

  public static ControllerModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new ControllerModel_Factory(repositoryManagerProvider);
  }

  public static ControllerModel newInstance(IRepositoryManager repositoryManager) {
    return new ControllerModel(repositoryManager);
  }
}
