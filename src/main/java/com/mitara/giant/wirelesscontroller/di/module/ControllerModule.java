/*
 * Binds ControllerContract.Model to ControllerModel; DaggerControllerComponent feeds the
 * ControllerModel provider straight to the presenter for it.
 */
package com.mitara.giant.wirelesscontroller.di.module;

import com.mitara.giant.wirelesscontroller.mvp.contract.ControllerContract;
import com.mitara.giant.wirelesscontroller.mvp.model.ControllerModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class ControllerModule {

    @Binds
    abstract ControllerContract.Model bindControllerModel(ControllerModel model);
}
