/*
 * Implements CallingActivityComponent. The builder collects the view and the AppComponent, refuses
 * a null for either, and will not build unless both were given. The constructor wraps the view in
 * an instance provider and the presenter in a double-checked provider. Each inject call sets the
 * activity's presenter, a fresh Unused, and an error handler taken from the AppComponent.
 */
package com.mitara.giant.videocall.dagger.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.videocall.mvp.contract.CallingActivityContract;
import com.mitara.giant.videocall.mvp.presenter.CallingActivityPresenter;
import com.mitara.giant.videocall.mvp.ui.CallingActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCallingActivityComponent implements CallingActivityComponent {
  private final AppComponent appComponent;

  private Provider<CallingActivityPresenter> callingActivityPresenterProvider;

  private DaggerCallingActivityComponent(AppComponent appComponentParam, CallingActivityContract.View viewParam) {
    this.appComponent = appComponentParam;
    Provider<CallingActivityContract.View> viewProvider = InstanceFactory.create(viewParam);
    // DoubleCheck creates the presenter on first get and returns that same one afterwards, so
    // repeated inject calls on this component share one presenter.
    this.callingActivityPresenterProvider = DoubleCheck.provider(() -> new CallingActivityPresenter(viewProvider.get()));
  }

  public static CallingActivityComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(CallingActivity activity) {
    BaseActivity_MembersInjector.injectMPresenter(activity, callingActivityPresenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(activity, new Unused());
    // Throws with this message if the AppComponent returns a null error handler.
    activity.mErrorHandler = Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
  }

  private static final class Builder implements CallingActivityComponent.Builder {
    private CallingActivityContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(CallingActivityContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public CallingActivityComponent build() {
      // Throws if view() or appComponent() was never called, naming the missing type.
      Preconditions.checkBuilderRequirement(view, CallingActivityContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerCallingActivityComponent(appComponent, view);
    }
  }
}
