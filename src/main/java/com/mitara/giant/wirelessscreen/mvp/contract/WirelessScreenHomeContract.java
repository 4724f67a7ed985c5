/*
 * Contract for the home screen: its view adds connected and connecting states and its Activity,
 * and its model adds nothing to the shared port query.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

import android.app.Activity;

public interface WirelessScreenHomeContract {
    interface View extends IBaseWirelessScreenView {
        void refreshConnectedUi();

        void refreshConnectingUi();

        Activity getActivity();
    }

    interface Model extends IBaseWirelessScreenModel {
    }
}
