/*
 * Fills the injectable fields of a TvAppManagerActivity from three providers: its presenter, an
 * Unused instance and an RxErrorHandler. The providers are captured once, through create or the
 * constructor. Each injectMembers call then takes one value from each provider. The first two
 * values go through the base-class injectors and the third through injectMErrorHandler.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.assistantclient.mvp.presenter.TvAppManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class TvAppManagerActivity_MembersInjector implements MembersInjector<TvAppManagerActivity> {
  private final Provider<TvAppManagerPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  public TvAppManagerActivity_MembersInjector(Provider<TvAppManagerPresenter> mPresenterProvider,
      Provider<Unused> mUnusedProvider, Provider<RxErrorHandler> mErrorHandlerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
  }

  public static MembersInjector<TvAppManagerActivity> create(
      Provider<TvAppManagerPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider) {
    return new TvAppManagerActivity_MembersInjector(mPresenterProvider, mUnusedProvider, mErrorHandlerProvider);
  }

  @Override
  public void injectMembers(TvAppManagerActivity instance) {
    // Values are set in class-hierarchy order: BaseActivity's presenter first, then
    // BaseAutoSizeActivity's field, and last this activity's own error handler.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
  }

  /**
   * Writes the field directly, so the field must be reachable from this package; a null argument
   * is stored as given.
   */
  public static void injectMErrorHandler(TvAppManagerActivity instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }
}
