/*
 * Singleton holding the chosen bound TV as a BindConnectEntity, with observers served by
 * BaseManager. connect and disconnect change the entity under the instance lock and then call
 * onNotifyAll, which pushes a clone to each observer. getDevices fetches a page of bound TVs from
 * the business API and can mark the chosen one as connected. getConnectedDevice and isConnected
 * read the same state.
 */
package com.mitara.giant.commonconnect.bind;

import android.content.Context;
import android.text.TextUtils;

import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.commonconnect.base.BaseManager;
import com.mitara.giant.commonconnect.bind.bean.BindConnectEntity;
import com.mitara.giant.commonconnect.wifi.utils.BindDataUtil;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.giant.commonsdk.http.RepositoryFactory;

import io.reactivex.Observable;

/**
 * The TVs bound to the signed-in account (from the business API) and the one of them chosen as the
 * remote target.
 */
public class BindDeviceManager extends BaseManager<BindConnectEntity> {
    private static volatile BindDeviceManager sInstance;
    private final Context mContext;

    private BindDeviceManager(Context context) {
        // Only the application context is kept, since the static instance outlives whatever
        // activity first asked for it.
        mContext = context.getApplicationContext();
    }

    public static BindDeviceManager getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads. The first caller's context is the one kept.
        if (sInstance == null) {
            synchronized (BindDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new BindDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected BindConnectEntity lazyValue() {
        // Called from the BaseManager constructor before this class's fields are assigned. At that
        // point mValue is null and mContext is not set yet, so this method must not use mContext.
        if (mValue == null) {
            mValue = new BindConnectEntity();
        }
        return mValue;
    }

    /**
     * One page of bound TVs. With markConnected, the chosen TV in the page carries the current
     * state.
     */
    public Observable<BindDeviceListEntity> getDevices(IRepositoryManager repositoryManager, boolean markConnected, int page, int count) {
        return RepositoryFactory.getInstance().bapiService(repositoryManager).getBindDevices(page, count)
                .map(list -> {
                    // Read when the response arrives, not when getDevices is called, so a connect
                    // made in between is reflected.
                    BindDeviceEntity connected = getConnectedDevice();
                    if (markConnected && connected != null && list.getList() != null) {
                        for (BindDeviceEntity device : list.getList()) {
                            // Matched by udid, so a fresh entity from the server is marked even
                            // though it is not the object stored by connect. Non-matching entries
                            // keep the state the server sent.
                            if (TextUtils.equals(device.getUdid(), connected.getUdid())) {
                                device.setConnectState(DeviceConnectState.CONNECTED);
                            }
                        }
                    }
                    return list;
                });
    }

    public synchronized void connect(BindDeviceEntity device) {
        // The passed entity itself is changed and stored. Observers get clones of the holder, but
        // the clone is shallow, so they share this device object.
        device.setConnectState(DeviceConnectState.CONNECTED);
        mValue.setDevice(device);
        mValue.setState(DeviceConnectState.CONNECTED);
        // Saved on every connect; disconnect leaves the saved udid in place.
        BindDataUtil.getInstance().saveConnectDevice(mContext, device.getUdid());
        onNotifyAll();
    }

    public synchronized void disconnect() {
        if (mValue.getDevice() != null) {
            mValue.getDevice().setConnectState(DeviceConnectState.DISCONNECTED);
        }
        mValue.setState(DeviceConnectState.DISCONNECTED);
        // Observers are notified while the device is still set, so their clone carries the device
        // marked DISCONNECTED; it is cleared only afterwards.
        onNotifyAll();
        mValue.setDevice(null);
    }

    public synchronized BindDeviceEntity getConnectedDevice() {
        // Needs both the CONNECTED state and a device; only connect sets CONNECTED.
        return mValue.getState() == DeviceConnectState.CONNECTED ? mValue.getDevice() : null;
    }

    public boolean isConnected() {
        // Not synchronized itself, but getConnectedDevice takes the lock.
        return getConnectedDevice() != null;
    }
}
