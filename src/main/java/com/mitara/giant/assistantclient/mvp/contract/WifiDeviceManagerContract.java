/*
 * Contract for finding and connecting to devices over Wi-Fi. The model starts and stops discovery
 * and connection, and it streams discovery and connection events to observers, each keyed by an
 * object that the matching stop method also takes. The view gets discovery start, each result
 * list, the stop with an error flag, and connection changes.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import androidx.annotation.Nullable;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.assistantclient.mvp.model.bean.item.WifiDeviceItem;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryEntity;

import io.reactivex.Observable;

import java.util.List;

public interface WifiDeviceManagerContract {

    interface View extends IView {
        void onDiscoveryStart();

        void onDiscoveryResult(List<WifiDeviceItem> devices);

        void onDiscoveryStop(boolean notifyError);

        void onConnectChanged(@Nullable WifiDeviceItem device);
    }

    interface Model extends IModel {
        void startDiscovery();

        void stopDiscovery();

        Observable<WifiDiscoveryEntity> observeDiscovery(Object observeKey, boolean force);

        void stopObserveDiscovery(Object observeKey);

        void connect(WifiDeviceEntity device, boolean ignoreTemp);

        void disconnect(boolean netChanged);

        void ignore(WifiDeviceEntity device, boolean ignoreTemp);

        Observable<WifiDeviceEntity> observeConnect(Object observeKey, boolean isRetry);

        void stopObserveConnect(Object observeKey);

        boolean isConnected();
    }
}
