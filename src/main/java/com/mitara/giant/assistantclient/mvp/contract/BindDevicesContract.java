/*
 * Contract for the bound-device screen. The model fetches the bound list, connects and
 * disconnects, and streams connection changes to an observer key. The view hears when discovery
 * starts, ends with a result, or fails, and it gets each connection change as the full row list
 * paired with the changed row.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import androidx.annotation.Nullable;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.assistantclient.mvp.model.bean.item.BindDeviceItem;
import com.mitara.giant.commonconnect.bind.bean.BindConnectEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;

import io.reactivex.Observable;

import java.util.List;

public interface BindDevicesContract {

    interface View extends IView {
        void onDiscoveryStart();

        void onDiscoveryStop(List<BindDeviceItem> list);

        void onDiscoveryError();

        void onConnectError();

        void onConnectChange(MultiParam2<List<Object>, BindDeviceItem> result);

        List<Object> getDeviceItems();
    }

    interface Model extends IModel {
        Observable<BindDeviceListEntity> getDevices();

        void connect(BindDeviceEntity device);

        void disconnect();

        /**
         * BindDevicesPresenter passes itself as the key.
         */
        Observable<BindConnectEntity> observeConnect(Object observeKey, boolean isObserveForever);

        /**
         * May return null, and BindDevicesPresenter then keeps every listed entity as it is.
         */
        @Nullable
        BindDeviceEntity getConnectedDevice();

        boolean isConnected();
    }
}
