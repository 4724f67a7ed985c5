/*
 * Builds the image screen's model and presenter and injects them into WirelessScreenImageActivity.
 * The Builder needs both the view and the AppComponent before build. Model and presenter are
 * created once, lazily, through DoubleCheck providers. The presenter gets only the base error
 * handler, and the activity gets the presenter and an Unused marker. No Application is captured,
 * so the view's activity is not read when the component is built.
 */
package com.mitara.giant.wirelessscreen.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenImageContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessScreenImageModel;
import com.mitara.giant.wirelessscreen.mvp.presenter.BaseWirelessScreenPresenter_MembersInjector;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenImagePresenter;

import com.mitara.giant.wirelessscreen.mvp.ui.activity.WirelessScreenImageActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerWirelessScreenImageComponent implements WirelessScreenImageComponent {
  /**
   * Kept only to supply the rx error handler when the presenter is first built.
   */
  private final AppComponent appComponent;
  private Provider<WirelessScreenImageModel> modelProvider;
  private Provider<WirelessScreenImagePresenter> presenterProvider;

  private DaggerWirelessScreenImageComponent(AppComponent appComponentParam, WirelessScreenImageContract.View viewParam) {
    this.appComponent = appComponentParam;
    initialize(appComponentParam, viewParam);
  }

  public static WirelessScreenImageComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam, final WirelessScreenImageContract.View viewParam) {
    // Deferred until modelProvider's first get; a null repositoryManager throws then.
    this.modelProvider = DoubleCheck.provider(() -> new WirelessScreenImageModel(
        Preconditions.checkNotNull(appComponentParam.repositoryManager(), "Cannot return null from a non-@Nullable component method")));
    // The presenter takes the model from modelProvider, so both come from one shared instance.
    this.presenterProvider = DoubleCheck.provider(() -> injectPresenter(new WirelessScreenImagePresenter(modelProvider.get(), viewParam)));
  }

  private WirelessScreenImagePresenter injectPresenter(WirelessScreenImagePresenter instance) {
    // Only the base presenter field is set; a null handler from AppComponent throws.
    BaseWirelessScreenPresenter_MembersInjector.injectMErrorHandler(instance,
        Preconditions.checkNotNull(appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  @Override
  public void inject(WirelessScreenImageActivity activity) {
    // The first call here creates the model and then the presenter; later calls reuse them.
    BaseActivity_MembersInjector.injectMPresenter(activity, presenterProvider.get());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(activity, new Unused());

  }

  private static final class Builder implements WirelessScreenImageComponent.Builder {
    private WirelessScreenImageContract.View view;
    private AppComponent appComponent;

    @Override
    public Builder view(WirelessScreenImageContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public WirelessScreenImageComponent build() {
      // Throws IllegalStateException if view() or appComponent() was not called.
      Preconditions.checkBuilderRequirement(view, WirelessScreenImageContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWirelessScreenImageComponent(appComponent, view);
    }
  }
}
