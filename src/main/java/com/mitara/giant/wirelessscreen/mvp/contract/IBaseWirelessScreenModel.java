/*
 * Model contract shared by the cast screens: it fetches the TV's port answer as an Observable.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WifiLeboPortEntity;

import io.reactivex.Observable;

public interface IBaseWirelessScreenModel extends IModel {
    Observable<WifiLeboPortEntity> getTvLeboPort();
}
