/*
 * Fills the two injectable fields of a WifiConnectManagerActivity, its presenter and an Unused
 * instance. The values come from providers captured at construction or through create. Each
 * injectMembers call takes one value from each provider and writes it through the base-class
 * injectors, presenter first.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiConnectManagerActivity_MembersInjector implements MembersInjector<WifiConnectManagerActivity> {
  private final Provider<WifiDeviceManagerPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  public WifiConnectManagerActivity_MembersInjector(
      Provider<WifiDeviceManagerPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
  }

  public static MembersInjector<WifiConnectManagerActivity> create(
      Provider<WifiDeviceManagerPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    return new WifiConnectManagerActivity_MembersInjector(mPresenterProvider, mUnusedProvider);
  }

  @Override
  public void injectMembers(WifiConnectManagerActivity instance) {
    // The activity class declares no injected field of its own; both fields belong to its base
    // classes, so no injector method is defined here.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
  }
}
