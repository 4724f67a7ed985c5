/*
 * Defines the view callbacks for a device management screen: discovery start, stop, failure and
 * results, plus one callback per connection state. Each connection callback receives device items
 * paired with a BtConnectEntity in a MultiParam2. The model adds nothing to the Bluetooth model
 * contract.
 */
package com.mitara.giant.wirelesscontroller.mvp.contract;

import com.jess.arms.mvp.IView;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectEntity;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.BtDeviceItem;

import java.util.List;

public interface DeviceManagerContract {
    interface View extends IView {
        void onDiscoveryStart();
        void onDiscoveryStop();
        void onDiscoveryFailed();
        void onDiscoveryResult(List<BtDeviceItem> devices);
        void onConnecting(MultiParam2<List<BtDeviceItem>, BtConnectEntity> connectResult);
        void onConnected(MultiParam2<List<BtDeviceItem>, BtConnectEntity> connectResult);
        void onDisconnected(MultiParam2<List<BtDeviceItem>, BtConnectEntity> connectResult);
        void onConnectFailed(MultiParam2<List<BtDeviceItem>, BtConnectEntity> connectResult);

        List<Object> getDeviceItems();
    }
    interface Model extends BtContract.Model {

    }
}
