/*
 * Dagger factory that builds a new LocalAppModel on each get, taking the repository manager from
 * its provider; newInstance builds one directly from a given manager.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalAppModel_Factory implements Factory<LocalAppModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  public LocalAppModel_Factory(Provider<IRepositoryManager> repositoryManagerProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
  }

  @Override
  public LocalAppModel get() {
    return new LocalAppModel(repositoryManagerProvider.get());
  }

  public static LocalAppModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider) {
    return new LocalAppModel_Factory(repositoryManagerProvider);
  }

  public static LocalAppModel newInstance(IRepositoryManager repositoryManager) {
    return new LocalAppModel(repositoryManager);
  }
}
