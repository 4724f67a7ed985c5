/*
 * An ARouter service, found by the path in @Route, that forwards panel slide offsets and state
 * changes unchanged to the last WcListener set; with none set, they are dropped.
 */
package com.mitara.giant.wirelesscontroller.component.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcListener;
import com.mitara.giant.commonservice.wirelesscontroller.service.WcService;

/**
 * Hands the host's sliding-panel callbacks on to the controller panel fragment.
 */
@Route(path = "/wirelessController/service/WirelessControllerService")
public class WcServiceImpl implements WcService {
    /**
     * Each setWcListener replaces it, and passing null stops forwarding.
     */
    private WcListener mWcListener;

    /**
     * Nothing to set up, so the Context is ignored.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void setWcListener(WcListener listener) {
        mWcListener = listener;
    }

    @Override
    public void onPanelSlide(float slideOffset) {
        if (mWcListener != null) {
            mWcListener.onPanelSlide(slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(int previousState, int newState) {
        if (mWcListener != null) {
            mWcListener.onPanelStateChanged(previousState, newState);
        }
    }
}
