/*
 * All behaviour comes from BtModel; HomeModule binds HomeContract.Model, which extends
 * BtContract.Model, to this class, kept once per HomeComponent by @ActivityScope.
 */
package com.mitara.giant.wirelesscontroller.mvp.model;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;

import javax.inject.Inject;

@ActivityScope
public class HomeModel extends BtModel implements HomeContract.Model {
    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }
}
