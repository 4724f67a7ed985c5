/*
 * Builds TeenagerPresenter for Dagger. The three providers are held from construction. Each get()
 * call makes a new presenter from the current model and view, then sets its error handler through
 * the members injector. The presenter is complete only after that second step, because the handler
 * is not a constructor argument.
 */
package com.mitara.giant.kidsmode.mvp.presenter;

import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TeenagerPresenter_Factory implements Factory<TeenagerPresenter> {
  private final Provider<TeenagerContract.Model> modelProvider;

  private final Provider<TeenagerContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public TeenagerPresenter_Factory(
      Provider<TeenagerContract.Model> modelProvider,
      Provider<TeenagerContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public TeenagerPresenter get() {
    TeenagerPresenter instance = new TeenagerPresenter(modelProvider.get(), rootViewProvider.get());
    // Field injection runs after construction, so the presenter's constructor cannot use
    // mErrorHandler yet.
    TeenagerPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static TeenagerPresenter_Factory create(
      Provider<TeenagerContract.Model> modelProvider,
      Provider<TeenagerContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new TeenagerPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider);
  }

  /**
   * Builds the presenter without the error handler. A caller using this must set mErrorHandler
   * itself, for example through TeenagerPresenter_MembersInjector.injectMErrorHandler.
   */
  public static TeenagerPresenter newInstance(TeenagerContract.Model model, TeenagerContract.View rootView) {
    return new TeenagerPresenter(model, rootView);
  }
}
