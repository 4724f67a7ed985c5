/*
 * Builds BtPresenter instances for dependency injection from a model provider and a view provider.
 * Each get() asks both providers anew and calls newInstance, which always constructs a new
 * presenter, so nothing is cached here. create only wraps the two providers.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtPresenter_Factory<M extends BtContract.Model, V extends BtContract.View>
    implements Factory<BtPresenter<M, V>> {
  /**
   * The wildcard bound lets a provider of any subtype of M or V be accepted.
   */
  private final Provider<? extends M> modelProvider;

  private final Provider<? extends V> rootViewProvider;

  public BtPresenter_Factory(Provider<? extends M> modelProvider,
      Provider<? extends V> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public BtPresenter<M, V> get() {
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static <M extends BtContract.Model, V extends BtContract.View> BtPresenter_Factory<M, V> create(
      Provider<? extends M> modelProvider, Provider<? extends V> rootViewProvider) {
    return new BtPresenter_Factory<M, V>(modelProvider, rootViewProvider);
  }

  public static <M extends BtContract.Model, V extends BtContract.View> BtPresenter<M, V> newInstance(
      M model, V rootView) {
    return new BtPresenter<M, V>(model, rootView);
  }
}
