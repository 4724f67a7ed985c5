/*
 * Adds no code to BtModel; DeviceManagerModule binds DeviceManagerContract.Model to it, and
 * @ActivityScope gives one per DeviceManagerComponent.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.DeviceManagerContract;

import javax.inject.Inject;

@ActivityScope
public class DeviceManagerModel extends BtModel implements DeviceManagerContract.Model {
    @Inject
    public DeviceManagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
}
