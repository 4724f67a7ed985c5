/*
 * Dagger members injector for ContactListActivity. It holds two providers and, on injectMembers,
 * fetches a presenter and an Unused instance and sets them through the base-activity injectors.
 */
package com.mitara.giant.videocall.mvp.ui;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.mitara.giant.videocall.mvp.presenter.ContactListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactListActivity_MembersInjector
    implements MembersInjector<ContactListActivity> {
  private final Provider<ContactListPresenter> mPresenterProvider;

  private final Provider<Unused> mUnusedProvider;

  public ContactListActivity_MembersInjector(
      Provider<ContactListPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mUnusedProvider = mUnusedProvider;
  }

  /**
   * Factory used in place of the constructor; both providers are kept, not resolved, until
   * injection.
   */
  public static MembersInjector<ContactListActivity> create(
      Provider<ContactListPresenter> mPresenterProvider, Provider<Unused> mUnusedProvider) {
    return new ContactListActivity_MembersInjector(mPresenterProvider, mUnusedProvider);
  }

  @Override
  public void injectMembers(ContactListActivity instance) {
    // Each injection calls get(), so whether instances are shared depends on the providers'
    // scopes.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, mUnusedProvider.get());
  }
}
