/*
 * Fills the presenter and Unused fields of a WifiDeviceManagerActivity from two providers captured
 * through create or the constructor. Each injectMembers call takes one value from each provider
 * and passes it to the matching base-class injector.
 */
package com.mitara.giant.assistantclient.mvp.ui.activity;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.assistantclient.mvp.presenter.WifiDeviceManagerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiDeviceManagerActivity_MembersInjector implements MembersInjector<WifiDeviceManagerActivity> {
  private final Provider<WifiDeviceManagerPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  public WifiDeviceManagerActivity_MembersInjector(
      Provider<WifiDeviceManagerPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
  }

  public static MembersInjector<WifiDeviceManagerActivity> create(
      Provider<WifiDeviceManagerPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    return new WifiDeviceManagerActivity_MembersInjector(mPresenterProvider, mUnusedProvider);
  }

  @Override
  public void injectMembers(WifiDeviceManagerActivity instance) {
    // Presenter first, then the Unused field. The activity adds no injected field of its own, so
    // these two base-class calls complete the injection.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
  }
}
