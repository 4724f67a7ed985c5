/*
 * Makes Dagger supply a BtModel wherever BtContract.Model is asked for, without a provides method.
 */
package com.mitara.giant.wirelesscontroller.di.module;

import com.mitara.giant.wirelesscontroller.mvp.contract.BtContract;
import com.mitara.giant.wirelesscontroller.mvp.model.BtModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class ConnectManagerModule {

    @Binds
    abstract BtContract.Model bindBtModel(BtModel model);
}
