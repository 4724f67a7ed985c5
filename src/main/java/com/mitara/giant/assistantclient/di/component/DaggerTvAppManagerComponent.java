/*
 * Implements TvAppManagerComponent for TvAppManagerActivity, but unlike the other components it
 * keeps no presenter provider. initialize wires only a repository-manager provider and a memoized
 * model, and the view is held as a plain field. Each inject builds a new presenter from the shared
 * model and the view, then sets the presenter's error handler by field injection. Finally it sets
 * the presenter, an Unused marker and a separately fetched error handler on the activity.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.assistantclient.mvp.model.TvAppManagerModel;
import com.mitara.giant.assistantclient.mvp.model.TvAppManagerModel_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.TvAppManagerPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.TvAppManagerPresenter_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.TvAppManagerPresenter_MembersInjector;
import com.mitara.giant.assistantclient.mvp.ui.activity.TvAppManagerActivity;
import com.mitara.giant.assistantclient.mvp.ui.activity.TvAppManagerActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTvAppManagerComponent implements TvAppManagerComponent {
  /**
   * Taken from the builder, where build has already checked that it is non-null.
   */
  private final TvAppManagerContract.View view;

  private final AppComponent appComponent;

  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<TvAppManagerModel> tvAppManagerModelProvider;

  private DaggerTvAppManagerComponent(TvAppManagerBuilder tvAppManagerBuilder,AppComponent appComponent) {
    this.view = tvAppManagerBuilder.view;
    this.appComponent = appComponent;

    // Runs after both fields are set; the model provider it creates is needed by
    // getTvAppManagerPresenter.
    initialize(tvAppManagerBuilder,appComponent);

  }

  public static TvAppManagerComponent.Builder builder() {
    return new TvAppManagerBuilder();
  }

  private void initialize(TvAppManagerBuilder builder, AppComponent appComponent) {
    // Delegates to AppComponent.repositoryManager on each get.
    this.repositoryManagerProvider =
        new com_jess_arms_di_component_AppComponent_repositoryManager(
                appComponent);

    // Memoized, so presenters from several injects through this component share one model.
    this.tvAppManagerModelProvider =
        DoubleCheck.provider(
            TvAppManagerModel_Factory.create(
                repositoryManagerProvider));
  }

  @Override
  public void inject(TvAppManagerActivity activity) {
    injectTvAppManagerActivity(activity);
  }

  /**
   * Not scoped: every call returns a new presenter built from the shared model and the view.
   */
  private TvAppManagerPresenter getTvAppManagerPresenter() {
    return injectTvAppManagerPresenter(
        TvAppManagerPresenter_Factory.newInstance(
            tvAppManagerModelProvider.get(), view));
  }

  /**
   * The error handler is set after the constructor returns, so the presenter's constructor cannot
   * see it yet.
   */
  private TvAppManagerPresenter injectTvAppManagerPresenter(TvAppManagerPresenter instance) {
    TvAppManagerPresenter_MembersInjector.injectMErrorHandler(
            instance,
            Preconditions.checkNotNull(
                    appComponent.rxErrorHandler(),
                    "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private TvAppManagerActivity injectTvAppManagerActivity(TvAppManagerActivity instance) {
    // Builds a fresh presenter for this activity before the other fields are set.
    BaseActivity_MembersInjector.injectMPresenter(instance, getTvAppManagerPresenter());
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
    // Read from AppComponent again, separately from the lookup made for the presenter.
    TvAppManagerActivity_MembersInjector.injectMErrorHandler(
            instance,
            Preconditions.checkNotNull(
                    appComponent.rxErrorHandler(),
                    "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private static final class TvAppManagerBuilder implements Builder {
    private AppComponent appComponent;

    private TvAppManagerContract.View view;

    @Override
    public TvAppManagerBuilder view(TvAppManagerContract.View view) {
      // A null is rejected here with NullPointerException.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public TvAppManagerBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public TvAppManagerComponent build() {
      // Throws IllegalStateException if either setter was skipped.
      Preconditions.checkBuilderRequirement(view, TvAppManagerContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerTvAppManagerComponent(this,appComponent);
    }
  }

  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Asks AppComponent on each get; a null result throws NullPointerException with this
      // message.
      return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
