/*
 * Supplies LocalAppPresenter: get() constructs one with a model and a view from two providers,
 * then sets its field-injected RxErrorHandler from a third, so a presenter returned by get() has
 * all three dependencies. Every get() call asks each provider again and builds a new presenter.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LocalAppPresenter_Factory implements Factory<LocalAppPresenter> {
  private final Provider<LocalAppContract.Model> modelProvider;

  private final Provider<LocalAppContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public LocalAppPresenter_Factory(Provider<LocalAppContract.Model> modelProvider,
      Provider<LocalAppContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public LocalAppPresenter get() {
    LocalAppPresenter instance = newInstance(modelProvider.get(), rootViewProvider.get());
    // This step has to follow construction because the field lives on the instance; newInstance on
    // its own leaves mErrorHandler null.
    LocalAppPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static LocalAppPresenter_Factory create(Provider<LocalAppContract.Model> modelProvider,
      Provider<LocalAppContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new LocalAppPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider);
  }

  /**
   * Constructor-only path that get() calls; anyone calling it directly must set the handler field
   * themselves.
   */
  public static LocalAppPresenter newInstance(LocalAppContract.Model model,
      LocalAppContract.View rootView) {
    return new LocalAppPresenter(model, rootView);
  }
}
