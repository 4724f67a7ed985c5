/*
 * Builds the video screen's model and presenter and injects them into WirelessScreenVideoActivity.
 * The Builder must get both the view and the AppComponent, and the constructor reads the
 * Application from the view's activity at build time. Model and presenter sit behind DoubleCheck
 * providers, so each is made once at its first get. The presenter then receives the error handler,
 * AppManager and Application. inject sets only the presenter and an Unused marker on the activity.
 */
package com.mitara.giant.wirelessscreen.di.component;

import android.app.Application;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenVideoContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessScreenVideoModel;
import com.mitara.giant.wirelessscreen.mvp.presenter.BaseWirelessScreenPresenter_MembersInjector;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenVideoPresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenVideoPresenter_MembersInjector;
import com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenVideoActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerWirelessScreenVideoComponent implements WirelessScreenVideoComponent {
  private final AppComponent appComponent;
  private final Application application;
  private Provider<WirelessScreenVideoModel> modelProvider;
  private Provider<WirelessScreenVideoPresenter> presenterProvider;

  private DaggerWirelessScreenVideoComponent(AppComponent appComponentParam, WirelessScreenVideoContract.View viewParam) {
    this.appComponent = appComponentParam;
    // Read at build time, so the view's getActivity() must already return an activity.
    this.application = viewParam.getActivity().getApplication();
    initialize(appComponentParam, viewParam);
  }

  public static WirelessScreenVideoComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam, final WirelessScreenVideoContract.View viewParam) {
    // Runs at the first get; a null repositoryManager then throws with this message.
    this.modelProvider = DoubleCheck.provider(() -> new WirelessScreenVideoModel(
        Preconditions.checkNotNull(appComponentParam.repositoryManager(), "Cannot return null from a non-@Nullable component method")));
    // The presenter is built over the model from modelProvider, so the component holds one shared
    // model.
    this.presenterProvider = DoubleCheck.provider(() -> injectPresenter(new WirelessScreenVideoPresenter(modelProvider.get(), viewParam)));
  }

  private WirelessScreenVideoPresenter injectPresenter(WirelessScreenVideoPresenter instance) {
    // A null rx error handler from AppComponent throws here.
    BaseWirelessScreenPresenter_MembersInjector.injectMErrorHandler(instance,
        Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"));
    WirelessScreenVideoPresenter_MembersInjector.injectMAppManager(instance,
        AppManager.getAppManager());
    WirelessScreenVideoPresenter_MembersInjector.injectMApplication(instance, application);
    return instance;
  }

  @Override
  public void inject(WirelessScreenVideoActivity activity) {
    // The first inject creates the model and then the presenter; repeated injects receive the same
    // presenter.
    BaseActivity_MembersInjector.injectMPresenter(activity, presenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(activity, new Unused());

  }

  private static final class Builder implements WirelessScreenVideoComponent.Builder {
    private WirelessScreenVideoContract.View view;
    private AppComponent appComponent;

    @Override
    public Builder view(WirelessScreenVideoContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public WirelessScreenVideoComponent build() {
      // Throws IllegalStateException if either builder setter was never called.
      Preconditions.checkBuilderRequirement(view, WirelessScreenVideoContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWirelessScreenVideoComponent(appComponent, view);
    }
  }
}
