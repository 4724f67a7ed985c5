/*
 * Sets the presenter's error-handler field after the presenter exists. The value comes either from
 * the provider in injectMembers or is passed to the static method that TeenagerPresenter_Factory
 * also calls.
 */
package com.mitara.giant.kidsmode.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TeenagerPresenter_MembersInjector implements MembersInjector<TeenagerPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public TeenagerPresenter_MembersInjector(Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<TeenagerPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new TeenagerPresenter_MembersInjector(mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(TeenagerPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  public static void injectMErrorHandler(TeenagerPresenter instance, RxErrorHandler mErrorHandler) {
    // This is a direct field write, so mErrorHandler must stay visible within this package or this
    // line no longer compiles.
    instance.mErrorHandler = mErrorHandler;
  }
}
