/*
 * Turns the model's bound-device list into rows and keeps those rows in step with connection
 * changes. startDiscovery fetches on an io thread, maps each entity to a BindDeviceItem with
 * toItems, and delivers the rows on the main thread. observeConnect listens to the model's
 * connection stream and updates the matching row in the view's list. Each subscription first
 * disposes the one it replaces, joins the presenter's disposables and is bound to the view's
 * lifecycle, while connect, disconnect and isConnected go straight to the model.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import android.text.TextUtils;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.mitara.giant.assistantclient.mvp.contract.BindDevicesContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.BindDeviceItem;
import com.mitara.giant.commonconnect.bind.bean.BindConnectEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;
import com.mitara.giant.commonsdk.bean.multiparam.MultiParam2;
import com.mitara.giant.commonsdk.utils.RxUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the account's bound TVs and connects to the chosen one.
 */
@ActivityScope
public class BindDevicesPresenter extends BasePresenter<BindDevicesContract.Model, BindDevicesContract.View> {

    /**
     * Holds the fetch in flight, if any, and is replaced on each startDiscovery.
     */
    private Disposable mDiscoveryDisposable;

    private Disposable mConnectDisposable;

    @Inject
    public BindDevicesPresenter(BindDevicesContract.Model model, BindDevicesContract.View rootView) {
        super(model, rootView);
    }

    /**
     * isTeenager only changes what the screen says when nothing is bound.
     */
    public void startDiscovery(boolean isTeenager) {
        // Drops an earlier fetch so its late result cannot overwrite this one.
        RxUtil.dispose(mDiscoveryDisposable);
        mModel.getDevices()
                .map(this::toItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<List<BindDeviceItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the thread that called startDiscovery, not through
                        // observeOn, so onDiscoveryStart fires during the subscribe call.
                        mDiscoveryDisposable = d;
                        addDispose(d);
                        mRootView.onDiscoveryStart();
                    }

                    @Override
                    public void onNext(List<BindDeviceItem> items) {
                        // Hands over the complete row list in one call.
                        mRootView.onDiscoveryStop(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // There is no retry: the stream ends and the view only hears of the error.
                        mRootView.onDiscoveryError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A null entity or list gives no rows, and null entries are skipped, so positions count only
     * the rows kept; for example, [A, null, B] yields A at 0 and B at 1.
     */
    private List<BindDeviceItem> toItems(BindDeviceListEntity entity) {
        List<BindDeviceItem> items = new ArrayList<>();
        if (entity != null && entity.getList() != null) {
            // Read once per list rather than once per device.
            BindDeviceEntity connected = mModel.getConnectedDevice();
            for (BindDeviceEntity device : entity.getList()) {
                if (device == null) {
                    continue;
                }
                // A row whose udid matches the connected device takes the model's connected entity
                // instead of the listed one, and two null udids also count as a match.
                BindDeviceItem item = new BindDeviceItem(
                        connected != null && TextUtils.equals(connected.getUdid(), device.getUdid()) ? connected : device);
                item.setPosition(items.size());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Each connection change is matched to its row by device id; the row takes the new state.
     */
    public void observeConnect(boolean isObserveForever) {
        // Replaces any earlier connection subscription, with the presenter itself as the observe
        // key.
        RxUtil.dispose(mConnectDisposable);
        mModel.observeConnect(this, isObserveForever)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new Observer<BindConnectEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mConnectDisposable = d;
                        addDispose(d);
                    }

                    @Override
                    public void onNext(BindConnectEntity entity) {
                        BindDeviceEntity device = entity.getDevice();
                        List<Object> items = mRootView.getDeviceItems();
                        BindDeviceItem changed = null;
                        // Only the first row whose device id equals the changed udid is updated,
                        // and it is changed in place in the view's list.
                        if (device != null && items != null) {
                            for (Object object : items) {
                                if (object instanceof BindDeviceItem
                                        && TextUtils.equals(((BindDeviceItem) object).getDeviceId(), device.getUdid())) {
                                    changed = (BindDeviceItem) object;
                                    changed.setDevice(device);
                                    break;
                                }
                            }
                        }
                        // A change for a device missing from the list yields a new row that is not
                        // added to the list, and a change with no device yields null.
                        if (changed == null && device != null) {
                            changed = new BindDeviceItem(device);
                        }
                        // items is the view's own list and may be null.
                        mRootView.onConnectChange(new MultiParam2<>(items, changed));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream, so observeConnect must be called again to
                        // resume.
                        mRootView.onConnectError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A row with no device entity is ignored.
     */
    public void connect(BindDeviceItem item) {
        if (item.getDevice() != null) {
            mModel.connect(item.getDevice());
        }
    }

    public void disconnect() {
        mModel.disconnect();
    }

    public boolean isConnected() {
        return mModel.isConnected();
    }
}
