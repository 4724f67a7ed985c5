/*
 * Implements ContactListComponent. The builder needs a view and an AppComponent before build; the
 * view feeds a single-instance presenter provider. inject passes that provider, together with an
 * Unused factory, to the activity's members injector.
 */
package com.mitara.giant.videocall.dagger.component;

import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.videocall.mvp.contract.ContactListContract;
import com.mitara.giant.videocall.mvp.presenter.ContactListPresenter;
import com.mitara.giant.videocall.mvp.ui.ContactListActivity;
import com.mitara.giant.videocall.mvp.ui.ContactListActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactListComponent implements ContactListComponent {
  private Provider<ContactListPresenter> contactListPresenterProvider;

  private DaggerContactListComponent(ContactListContract.View viewParam) {
    Provider<ContactListContract.View> viewProvider = InstanceFactory.create(viewParam);
    // DoubleCheck keeps one presenter per component across inject calls.
    this.contactListPresenterProvider = DoubleCheck.provider(() -> new ContactListPresenter(viewProvider.get()));
  }

  public static ContactListComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ContactListActivity activity) {
    // The members injector receives providers rather than values; Unused::new makes a new Unused
    // on each get.
    ContactListActivity_MembersInjector.create(contactListPresenterProvider, Unused::new).injectMembers(activity);
  }

  private static final class Builder implements ContactListComponent.Builder {
    private ContactListContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(ContactListContract.View view) {
      // A null is refused at this call, not later at build.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public ContactListComponent build() {
      Preconditions.checkBuilderRequirement(view, ContactListContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerContactListComponent(view);
    }
  }
}
