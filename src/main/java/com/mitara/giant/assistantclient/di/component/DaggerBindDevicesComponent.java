/*
 * Implements BindDevicesComponent with Dagger's provider wiring. The builder collects the view and
 * AppComponent. The constructor runs initialize, which chains a repository manager provider into a
 * model provider and then into a presenter provider. inject hands the presenter to the activity.
 * Model and presenter are wrapped in DoubleCheck, so each component instance creates at most one
 * of each, lazily, on the first request.
 */
package com.mitara.giant.assistantclient.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.base.BaseAutoSizeActivity_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.mvp.model.BindDevicesModel;
import com.mitara.giant.assistantclient.mvp.model.BindDevicesModel_Factory;
import com.mitara.giant.assistantclient.mvp.presenter.BindDevicesPresenter;
import com.mitara.giant.assistantclient.mvp.presenter.BindDevicesPresenter_Factory;
import com.mitara.giant.assistantclient.mvp.ui.activity.BindDevicesActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBindDevicesComponent implements BindDevicesComponent {
  private Provider<BindDevicesContract.View> viewProvider;

  private com_jess_arms_di_component_AppComponent_repositoryManager
      repositoryManagerProvider;

  private Provider<BindDevicesModel> bindDevicesModelProvider;

  private Provider<BindDevicesPresenter> bindDevicesPresenterProvider;

  private DaggerBindDevicesComponent(BindDevicesBuilder bindDevicesBuilder,AppComponent appComponent) {

    initialize(bindDevicesBuilder,appComponent);

  }

  public static BindDevicesComponent.Builder builder() {
    return new BindDevicesBuilder();
  }

  private void initialize(BindDevicesBuilder bindDevicesBuilder,AppComponent appComponent) {
      // Reads repositoryManager from AppComponent on every get and throws NullPointerException if
      // it returns null.
      this.repositoryManagerProvider =
      new com_jess_arms_di_component_AppComponent_repositoryManager(appComponent);

      // DoubleCheck memoizes: the model is built on the first get, and that same object is
      // returned afterwards.
      this.bindDevicesModelProvider =
      DoubleCheck.provider(BindDevicesModel_Factory.create(repositoryManagerProvider));

      this.viewProvider = InstanceFactory.create(bindDevicesBuilder.view);

      // The presenter receives the memoized model and the view. Because the presenter is memoized
      // too, every inject through this component gets the same presenter.
      this.bindDevicesPresenterProvider =
      DoubleCheck.provider(
          BindDevicesPresenter_Factory.create((Provider) bindDevicesModelProvider, viewProvider));
  }

  @Override
  public void inject(BindDevicesActivity activity) {
    injectBindDevicesActivity(activity);
  }

  private BindDevicesActivity injectBindDevicesActivity(BindDevicesActivity instance) {
    // The first inject triggers construction of the presenter, since its provider is lazy.
    BaseActivity_MembersInjector.injectMPresenter(instance, bindDevicesPresenterProvider.get());
    // Each inject gets a fresh Unused object.
    BaseAutoSizeActivity_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static final class BindDevicesBuilder implements Builder {
    private BindDevicesContract.View view;

    private AppComponent appComponent;

    @Override
    public BindDevicesBuilder view(BindDevicesContract.View view) {
      // A null is rejected here at once with NullPointerException, not later at build.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public BindDevicesBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public BindDevicesComponent build() {
      // Throws IllegalStateException if view or appComponent was never set, before any provider is
      // created.
      Preconditions.checkBuilderRequirement(view, BindDevicesContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerBindDevicesComponent(this,appComponent);
    }
  }

  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // A null from AppComponent fails here with the given message.
      return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
