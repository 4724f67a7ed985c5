/*
 * Implements ControllerComponent for Dagger. Builder checks both inputs, the constructor wires
 * four providers once, and each inject() then sets the fragment's presenter and an Unused. The
 * model and presenter are built on their first get() and cached, so every fragment injected
 * through one component shares them. The repository manager is taken from AppComponent when the
 * model is first built.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.base.BaseAutoSizeFragment_MembersInjector;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.ControllerModel;
import com.mitara.giant.wirelesscontroller.mvp.model.ControllerModel_Factory;
import com.mitara.giant.wirelesscontroller.mvp.presenter.ControllerPresenter;
import com.mitara.giant.wirelesscontroller.mvp.presenter.ControllerPresenter_Factory;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.ControllerFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerControllerComponent implements ControllerComponent {
  /**
   * Not cached itself; it asks AppComponent on each get(), which the cached model provider does
   * once.
   */
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<ControllerModel> controllerModelProvider;

  private Provider<ControllerContract.View> viewProvider;

  private Provider<ControllerPresenter> controllerPresenterProvider;

  /**
   * Reached only through Builder.build(), after both arguments are checked.
   */
  private DaggerControllerComponent(AppComponent appComponentParam, ControllerContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static ControllerComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the model needs the repository provider, and the presenter needs the model and
   * view providers, so each is created before the line that reads it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent appComponentParam, final ControllerContract.View viewParam) {
    this.repositoryManagerProvider = new RepositoryManagerProvider(appComponentParam);
    this.controllerModelProvider = DoubleCheck.provider(ControllerModel_Factory.create(repositoryManagerProvider));
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw Provider cast, whose warning is suppressed above, lets the ControllerModel provider
    // stand for the presenter factory's model parameter; ControllerModule binds
    // ControllerContract.Model to the same ControllerModel.
    this.controllerPresenterProvider = DoubleCheck.provider(
        ControllerPresenter_Factory.create((Provider) controllerModelProvider, viewProvider));
  }

  @Override
  public void inject(ControllerFragment fragment) {
    injectControllerFragment(fragment);
  }

  private ControllerFragment injectControllerFragment(ControllerFragment instance) {
    // Same presenter on every call because its provider caches; Unused is new each time.
    BaseFragment_MembersInjector.injectMPresenter(instance, controllerPresenterProvider.get());
    BaseAutoSizeFragment_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static final class Builder implements ControllerComponent.Builder {
    private ControllerContract.View view;

    private AppComponent appComponent;

    @Override
    public Builder view(ControllerContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public ControllerComponent build() {
      // Throws IllegalStateException naming the type when view() or appComponent() was never
      // called.
      Preconditions.checkBuilderRequirement(view, ControllerContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerControllerComponent(appComponent, view);
    }
  }

  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return Preconditions.checkNotNull(appComponent.repositoryManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
