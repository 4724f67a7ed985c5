/*
 * Dagger factory that builds TvAppManagerModel. get() asks the repository manager provider for a
 * manager each time and creates a new model through newInstance. create and newInstance are the
 * static entry points for wiring the provider and for building directly.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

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
    return newInstance(repositoryManagerProvider.get());
  }

  public static TvAppManagerModel_Factory create(Provider<IRepositoryManager> repositoryManagerProvider) {
    return new TvAppManagerModel_Factory(repositoryManagerProvider);
  }

  public static TvAppManagerModel newInstance(IRepositoryManager repositoryManager) {
    return new TvAppManagerModel(repositoryManager);
  }
}
