/*
 * Implements ConnectManagerComponent by wiring providers once at construction and then using them
 * to fill a ConnectManagerFragment's fields. The Builder collects the view and the AppComponent,
 * and construction calls initialize. Each inject then pulls the presenter, whose creation pulls
 * the model and, through it, the AppComponent's repository manager. The model and presenter
 * providers are memoized, so every inject on one component instance shares one presenter.
 */
package com.mitara.giant.wirelesscontroller.di.component;

import com.jess.arms.base.BaseAutoSizeFragment_MembersInjector;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.base.Unused;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;
import com.mitara.giant.wirelesscontroller.mvp.model.BtModel;
import com.mitara.giant.wirelesscontroller.mvp.model.BtModel_Factory;
import com.mitara.giant.wirelesscontroller.mvp.presenter.BtPresenter;
import com.mitara.giant.wirelesscontroller.mvp.presenter.BtPresenter_Factory;
import com.mitara.giant.wirelesscontroller.mvp.ui.fragment.ConnectManagerFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerConnectManagerComponent implements ConnectManagerComponent {
  private Provider<IRepositoryManager> repositoryManagerProvider;

  private Provider<BtModel> btModelProvider;

  private Provider<BtContract.View> viewProvider;

  private Provider<BtPresenter<BtContract.Model, BtContract.View>> btPresenterProvider;

  private DaggerConnectManagerComponent(AppComponent appComponentParam, BtContract.View viewParam) {
    initialize(appComponentParam, viewParam);
  }

  public static ConnectManagerComponent.Builder builder() {
    return new DaggerConnectManagerComponent.Builder();
  }

  /**
   * Order matters here: each factory captures the providers created before it, so the repository
   * provider must exist before the model's, and both the model and view providers must exist
   * before the presenter's.
   */
  private void initialize(
      final AppComponent appComponentParam, final BtContract.View viewParam) {
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(appComponentParam);

    // DoubleCheck caches the first BtModel it creates, so this component hands out a single model
    // instance.
    this.btModelProvider =
        DoubleCheck.provider(BtModel_Factory.create(repositoryManagerProvider));

    this.viewProvider = InstanceFactory.create(viewParam);

    this.btPresenterProvider =
        DoubleCheck.provider(BtPresenter_Factory.create(btModelProvider, viewProvider));
  }

  @Override
  public void inject(ConnectManagerFragment fragment) {
    injectConnectManagerFragment(fragment);
  }

  private ConnectManagerFragment injectConnectManagerFragment(ConnectManagerFragment instance) {
    // The presenter comes from the cached provider, while a fresh Unused object is created on
    // every call.
    BaseFragment_MembersInjector.injectMPresenter(instance, btPresenterProvider.get());
    BaseAutoSizeFragment_MembersInjector.injectMUnused(instance, new Unused());
    return instance;
  }

  private static final class Builder implements ConnectManagerComponent.Builder {
    private BtContract.View view;

    private AppComponent appComponent;

    @Override
    public DaggerConnectManagerComponent.Builder view(BtContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerConnectManagerComponent.Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * The setters already reject a null argument; these checks throw when a setter was never
     * called.
     */
    @Override
    public ConnectManagerComponent build() {
      Preconditions.checkBuilderRequirement(view, BtContract.View.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerConnectManagerComponent(appComponent, view);
    }
  }

  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Called whenever a new BtModel is built; a null repository manager throws
      // NullPointerException with this message instead of being passed on.
      return Preconditions.checkNotNull(appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
