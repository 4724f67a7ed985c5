/*
 * Builds TvAppManagerModel instances for dependency injection. Each get() call reads a fresh
 * IRepositoryManager from the provider and constructs a new model. create wraps a provider in a
 * factory, and newInstance builds a model straight from a manager without any provider.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvAppManagerModel_Factory implements Factory<TvAppManagerModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public TvAppManagerModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public TvAppManagerModel get() {
    // No caching happens here, so each call yields a separate model instance.
    return newInstance(repositoryManagerProvider.get());
  }

  public static TvAppManagerModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new TvAppManagerModel_Factory(repositoryManagerProvider);
  }

  public static TvAppManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new TvAppManagerModel(repositoryManager);
  }
}
