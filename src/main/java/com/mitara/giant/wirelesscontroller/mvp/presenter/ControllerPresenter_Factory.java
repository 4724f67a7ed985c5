/*
 * Supplies ControllerPresenter instances to dependency injection from providers of the controller
 * contract's model and view. Each get() fetches a model and a view and passes them to newInstance,
 * which constructs a fresh presenter every time. create and the constructor only store the two
 * providers.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerPresenter_Factory implements Factory<ControllerPresenter> {
  private final Provider<ControllerContract.Model> modelProvider;

  private final Provider<ControllerContract.View> rootViewProvider;

  public ControllerPresenter_Factory(Provider<ControllerContract.Model> modelProvider,
      Provider<ControllerContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public ControllerPresenter get() {
    // Any scoping is left to the providers; this factory never reuses a presenter.
    return newInstance(modelProvider.get(), rootViewProvider.get());
  }

  public static ControllerPresenter_Factory create(Provider<ControllerContract.Model> modelProvider,
      Provider<ControllerContract.View> rootViewProvider) {
    return new ControllerPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static ControllerPresenter newInstance(ControllerContract.Model model, ControllerContract.View rootView) {
    return new ControllerPresenter(model, rootView);
  }
}
