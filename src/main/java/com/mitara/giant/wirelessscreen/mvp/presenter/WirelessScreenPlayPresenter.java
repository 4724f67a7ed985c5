/*
 * Subscribes once, in the constructor, to the cast manager's play events and passes each one to
 * the view on the main thread through a single switch. Each event is copied into a new array at
 * once, so a posted dispatch keeps its own status and value even if the source wrapper changes
 * before it runs. setPlayType records the screen's type both here and on the shared manager, and
 * dispatch drops events while the two differ, so a screen ignores casts started by another screen.
 * onDestroy disposes the subscription and drops the view.
 */
package com.mitara.giant.wirelessscreen.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.app.PlayStatus;
import com.mitara.giant.wirelessscreen.app.WirelessType;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenPlayContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessPlayModel;

import io.reactivex.disposables.Disposable;

/**
 * Hands the cast manager's play events to a screen, while the cast is of that screen's type.
 */
public class WirelessScreenPlayPresenter {
    private WirelessScreenPlayContract.View mView;
    /**
     * Type this screen last cast; null until setPlayType, and while it is null every event is
     * dropped.
     */
    private WirelessType mPlayType;
    private final Disposable mDisposable;
    /**
     * Posts events that arrive off the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WirelessScreenPlayPresenter(WirelessPlayModel model, WirelessScreenPlayContract.View view) {
        mView = view;
        // An event raised on the main thread (the stop that precedes a new cast) is handled at
        // once, while the type it belongs to is still set; events from other threads are posted.
        mDisposable = model.getPlayStatus()
                .map(wrap -> new Object[]{wrap.getStatus(), wrap.getValue()})
                .subscribe(event -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dispatch((PlayStatus) event[0], (Long) event[1]);
                    } else {
                        mMainHandler.post(() -> dispatch((PlayStatus) event[0], (Long) event[1]));
                    }
                });
    }

    /**
     * Call before each cast: dispatch compares this with the manager's type, so without it this
     * screen's events are discarded.
     */
    public void setPlayType(WirelessType type) {
        mPlayType = type;
        AppLifecyclesImpl.mAbsWirelessLocalCast.setPlayType(type);
    }

    private void dispatch(PlayStatus status, long value) {
        // A destroyed view, a missing status, no type yet, or a cast of another type ends here;
        // with this screen on IMAGE and the manager switched to another type, a START is dropped.
        if (mView == null || status == null || mPlayType == null
                || AppLifecyclesImpl.mAbsWirelessLocalCast.getPlayType() != mPlayType) {
            return;
        }
        // A status with no case here is ignored.
        switch (status) {
            case LOADING:
                mView.onPlayLoading();
                break;
            case TIMEOUT:
                mView.onPlayTimeout();
                break;
            case START:
                mView.onPlayStart();
                break;
            case PAUSE:
                mView.onPlayPause();
                break;
            case COMPLETION:
                mView.onPlayCompletion();
                break;
            case STOP:
                mView.onPlayStop();
                break;
            case ERROR:
                mView.onPlayError(value);
                break;
            case POSITION_UPDATE:
                mView.onPlayUpdatePosition(value);
                break;
            case START_MIRROR:
                mView.onStartMirror();
                break;
            case STOP_MIRROR:
                mView.onStopMirror();
                break;
        }
    }

    public void onDestroy() {
        // Disposing stops new events, and clearing mView makes dispatches already posted return
        // early.
        mDisposable.dispose();
        mView = null;
    }
}
