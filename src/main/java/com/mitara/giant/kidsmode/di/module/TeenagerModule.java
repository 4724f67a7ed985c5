/*
 * Lets anything that asks for TeenagerContract.Model receive the injected TeenagerModel directly,
 * with no factory method.
 */
package com.mitara.giant.kidsmode.di.module;

import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.model.TeenagerModel;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class TeenagerModule {

    @Binds
    abstract TeenagerContract.Model bindTeenagerModel(TeenagerModel model);
}
