/*
 * View callbacks shared by the cast screens; when the port query fails, the port answer arrives as
 * null.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

import com.jess.arms.mvp.IView;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WifiLeboPortEntity;

public interface IBaseWirelessScreenView extends IView {
    void refreshDisConnectUi();

    void onLoadedPort(WifiLeboPortEntity entity);
}
