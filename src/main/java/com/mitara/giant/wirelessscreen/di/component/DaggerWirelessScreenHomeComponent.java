/*
 * Builds the home screen's model and presenter and injects them into WirelessScreenHomeActivity.
 * The Builder must get both the view and the AppComponent, or build throws; the constructor then
 * reads the Application from the view's activity. initialize wraps model and presenter in
 * DoubleCheck providers, so each is created once per component at its first get and then reused.
 * The presenter's error handler, AppManager and Application are set before it is handed out.
 * inject sets the presenter, an Unused marker and the activity's own error handler.
 */
package com.mitara.giant.wirelessscreen.di.component;

import android.app.Application;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenHomeContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessScreenHomeModel;
import com.mitara.giant.wirelessscreen.mvp.presenter.BaseWirelessScreenPresenter_MembersInjector;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenHomePresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenHomePresenter_MembersInjector;
import com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity;
import com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenHomeActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerWirelessScreenHomeComponent implements WirelessScreenHomeComponent {
  private final AppComponent appComponent;
  private final Application application;
  private Provider<WirelessScreenHomeModel> modelProvider;
  private Provider<WirelessScreenHomePresenter> presenterProvider;

  private DaggerWirelessScreenHomeComponent(AppComponent appComponentParam, WirelessScreenHomeContract.View viewParam) {
    this.appComponent = appComponentParam;
    // Read eagerly, so viewParam.getActivity() must return an attached activity when build() runs.
    this.application = viewParam.getActivity().getApplication();
    initialize(appComponentParam, viewParam);
  }

  public static WirelessScreenHomeComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam, final WirelessScreenHomeContract.View viewParam) {
    // The lambda runs at the first get, not here; a null repositoryManager throws a
    // NullPointerException with this message at that point.
    this.modelProvider = DoubleCheck.provider(() -> new WirelessScreenHomeModel(
        Preconditions.checkNotNull(appComponentParam.repositoryManager(), "Cannot return null from a non-@Nullable component method")));
    // The presenter takes its model from modelProvider, so the component holds one shared model.
    this.presenterProvider = DoubleCheck.provider(() -> injectPresenter(new WirelessScreenHomePresenter(modelProvider.get(), viewParam)));
  }

  private WirelessScreenHomePresenter injectPresenter(WirelessScreenHomePresenter instance) {
    // Fields are set after construction; a null error handler from AppComponent throws.
    BaseWirelessScreenPresenter_MembersInjector.injectMErrorHandler(instance,
        Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"));
    WirelessScreenHomePresenter_MembersInjector.injectMAppManager(instance,
        AppManager.getAppManager());
    WirelessScreenHomePresenter_MembersInjector.injectMApplication(instance, application);
    return instance;
  }

  @Override
  public void inject(WirelessScreenHomeActivity activity) {
    // The first inject creates the model and then the presenter; a second inject gets the same
    // presenter back.
    BaseActivity_MembersInjector.injectMPresenter(activity, presenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(activity, new Unused());
    WirelessScreenHomeActivity_MembersInjector.injectMErrorHandler(activity,
        Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"));
  }

  private static final class Builder implements WirelessScreenHomeComponent.Builder {
    private WirelessScreenHomeContract.View view;
    private AppComponent appComponent;

    @Override
    public Builder view(WirelessScreenHomeContract.View view) {
      // Null is rejected as soon as it is passed, not later at build.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public WirelessScreenHomeComponent build() {
      // Throws IllegalStateException naming the type if view() or appComponent() was never called.
      Preconditions.checkBuilderRequirement(view, WirelessScreenHomeContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWirelessScreenHomeComponent(appComponent, view);
    }
  }
}
