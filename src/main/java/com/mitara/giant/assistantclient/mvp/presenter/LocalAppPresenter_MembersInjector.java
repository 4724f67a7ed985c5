/*
 * Sets LocalAppPresenter's RxErrorHandler field on an existing instance, either from the stored
 * provider through injectMembers or directly through the static method that the factory calls.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LocalAppPresenter_MembersInjector implements MembersInjector<LocalAppPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public LocalAppPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<LocalAppPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new LocalAppPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(LocalAppPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  public static void injectMErrorHandler(LocalAppPresenter instance, RxErrorHandler mErrorHandler) {
    // A direct field write, possible because the field is package-private and this class is in the
    // same package.
    instance.mErrorHandler = mErrorHandler;
  }
}
