/*
 * Dagger members injector for LocalAppActivity. It holds one provider per injected field, and
 * injectMembers asks each provider for a value and writes it into the activity. The base class
 * fields, presenter and Unused, are set through the base injectors before the activity's own error
 * handler.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.assistantclient.mvp.presenter.LocalAppPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class LocalAppActivity_MembersInjector implements MembersInjector<LocalAppActivity> {
  private final Provider<LocalAppPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public LocalAppActivity_MembersInjector(Provider<LocalAppPresenter> mPresenterProvider,
      Provider<Unused> mUnusedProvider, Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<LocalAppActivity> create(
      Provider<LocalAppPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new LocalAppActivity_MembersInjector(mPresenterProvider, mUnusedProvider, mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(LocalAppActivity instance) {
    // Each provider's get runs on every injection, so whether instances are shared depends on the
    // provider's scope.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  /**
   * Public and static so that a component can set just this field without building a whole
   * injector.
   */
  public static void injectMErrorHandler(LocalAppActivity instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }
}
