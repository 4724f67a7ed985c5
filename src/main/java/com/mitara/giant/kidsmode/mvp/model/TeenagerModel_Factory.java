/*
 * Creates TeenagerModel for injection. get builds a new model from the repository manager on every
 * call; single-instance caching comes only from a wrapper such as the component's DoubleCheck
 * provider.
 */
package com.mitara.giant.kidsmode.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TeenagerModel_Factory implements Factory<TeenagerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public TeenagerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public TeenagerModel get() {
    return new TeenagerModel(repositoryManagerProvider.get());
  }

  public static TeenagerModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new TeenagerModel_Factory(repositoryManagerProvider);
  }

  /**
   * Builds a model straight from a manager, without going through a provider.
   */
  public static TeenagerModel newInstance(IRepositoryManager repositoryManager) {
    return new TeenagerModel(repositoryManager);
  }
}
