/*
 * Injects a presenter into BaseBottomSheetDialogFragment: create wraps a Provider, and
 * injectMembers takes one presenter from it per call and passes it to injectMPresenter, which
 * writes it directly into the fragment's mPresenter field.
 */
package com.mitara.giant.commonres.fragment;

import com.jess.arms.mvp.IPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseBottomSheetDialogFragment_MembersInjector<P extends IPresenter> implements MembersInjector<BaseBottomSheetDialogFragment<P>> {
  private final Provider<P> mPresenterProvider;

  public BaseBottomSheetDialogFragment_MembersInjector(Provider<P> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <P extends IPresenter> MembersInjector<BaseBottomSheetDialogFragment<P>> create(
      Provider<P> mPresenterProvider) {
    return new BaseBottomSheetDialogFragment_MembersInjector<P>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseBottomSheetDialogFragment<P> instance) {
    // Calls get() on every injection; whether that returns a new or a shared presenter depends on
    // the provider.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static <P extends IPresenter> void injectMPresenter(BaseBottomSheetDialogFragment<P> instance,
      P mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
