/*
 * Specialises BtPresenter to the home contract and adds a lookup of the currently connected
 * device.
 */
package com.mitara.giant.wirelesscontroller.mvp.presenter;

import com.jess.arms.di.scope.ActivityScope;
import com.mitara.bluetoothkit.BluetoothLeDevice;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.wirelesscontroller.app.AppLifecyclesImpl;
import com.mitara.giant.wirelesscontroller.mvp.contract.HomeContract;

import javax.inject.Inject;

@ActivityScope
public class HomePresenter extends BtPresenter<HomeContract.Model, HomeContract.View> {

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    public BluetoothLeDevice getConnectedDevice() {
        // Bypasses the model and asks the connect manager singleton, obtained with the application
        // object, for its connected device.
        return BtConnectManager.getInstance(AppLifecyclesImpl.getApp()).getConnectedDevice();
    }
}
