/*
 * Supplies TvAppManagerPresenter: get() constructs one with a model and a view from two providers,
 * then writes its RxErrorHandler field from a third through
 * TvAppManagerPresenter_MembersInjector's static method. Every get() call asks each provider again
 * and builds a new presenter. create and newInstance are static shortcuts, one for building the
 * factory and one for constructing without providers.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TvAppManagerPresenter_Factory implements Factory<TvAppManagerPresenter> {
  private final Provider<TvAppManagerContract.Model> modelProvider;

  private final Provider<TvAppManagerContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public TvAppManagerPresenter_Factory(Provider<TvAppManagerContract.Model> modelProvider,
      Provider<TvAppManagerContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  @Override
  public TvAppManagerPresenter get() {
    TvAppManagerPresenter instance = newInstance(modelProvider.get(), rootViewProvider.get());
    // newInstance leaves the handler field null, and this step fills it in.
    TvAppManagerPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    return instance;
  }

  public static TvAppManagerPresenter_Factory create(
      Provider<TvAppManagerContract.Model> modelProvider,
      Provider<TvAppManagerContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new TvAppManagerPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider);
  }

  /**
   * get() calls this; a direct caller must set the handler field itself.
   */
  public static TvAppManagerPresenter newInstance(TvAppManagerContract.Model model,
      TvAppManagerContract.View rootView) {
    return new TvAppManagerPresenter(model, rootView);
  }
}
