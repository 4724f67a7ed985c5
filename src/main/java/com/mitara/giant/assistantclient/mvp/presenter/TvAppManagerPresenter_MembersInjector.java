/*
 * Sets the error-handler field of a TvAppManagerPresenter. The instance method takes a fresh
 * RxErrorHandler from the stored provider and passes it to the static setter.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TvAppManagerPresenter_MembersInjector implements MembersInjector<TvAppManagerPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public TvAppManagerPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<TvAppManagerPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new TvAppManagerPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(TvAppManagerPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  /**
   * Writes the field directly, so the presenter must keep mErrorHandler visible to this package.
   */
  public static void injectMErrorHandler(TvAppManagerPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }
}
