/*
 * Home screen model for one activity scope. Dagger builds it with the repository manager, and all
 * of its behaviour, the TV port query included, comes from BaseWirelessScreenModel.
 */
package com.mitara.giant.wirelessscreen.mvp.model;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenHomeContract;

import javax.inject.Inject;

@ActivityScope
public class WirelessScreenHomeModel extends BaseWirelessScreenModel implements WirelessScreenHomeContract.Model {
    @Inject
    public WirelessScreenHomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
}
