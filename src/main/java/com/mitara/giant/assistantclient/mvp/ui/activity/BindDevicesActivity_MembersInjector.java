/*
 * Fills a BindDevicesActivity with its injected dependencies. It pulls the presenter and the
 * Unused value from their providers and hands them to the base-class injectors, which set the
 * inherited fields.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.assistantclient.mvp.presenter.BindDevicesPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindDevicesActivity_MembersInjector implements MembersInjector<BindDevicesActivity> {
  private final Provider<BindDevicesPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  public BindDevicesActivity_MembersInjector(Provider<BindDevicesPresenter> mPresenterProvider,
      Provider<Unused> mUnusedProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
  }

  public static MembersInjector<BindDevicesActivity> create(
      Provider<BindDevicesPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    return new BindDevicesActivity_MembersInjector(mPresenterProvider, mUnusedProvider);
  }

  @Override
  public void injectMembers(BindDevicesActivity instance) {
    // The presenter is set through the base activity's injector before the auto-size base's field.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
  }
}
