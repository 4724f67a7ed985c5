/*
 * Builds CommandPresenter instances for dependency injection. get pulls a model and a view from
 * the two providers and calls the injected constructor each time, so every call yields a new
 * presenter.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import com.mitara.giant.assistantclient.mvp.contract.CommandContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommandPresenter_Factory implements Factory<CommandPresenter> {
  private final Provider<CommandContract.Model> modelProvider;

  private final Provider<CommandContract.View> rootViewProvider;

  public CommandPresenter_Factory(Provider<CommandContract.Model> modelProvider,
      Provider<CommandContract.View> rootViewProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public CommandPresenter get() {
    return new CommandPresenter(modelProvider.get(), rootViewProvider.get());
  }

  /**
   * Static helpers: create wraps the providers in a factory, and newInstance builds a presenter
   * from ready values without any provider.
   */
  public static CommandPresenter_Factory create(
      Provider<CommandContract.Model> modelProvider,
      Provider<CommandContract.View> rootViewProvider) {
    return new CommandPresenter_Factory(modelProvider, rootViewProvider);
  }

  public static CommandPresenter newInstance(
      CommandContract.Model model, CommandContract.View rootView) {
    return new CommandPresenter(model, rootView);
  }
}
