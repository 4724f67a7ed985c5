package com.mitara.giant.commonservice.wirelesscontroller.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider that hands the home panel's moves on to the wireless controller.
 */
public interface WcService extends IProvider {
    void setWcListener(WcListener listener);

    void onPanelSlide(float slideOffset);

    void onPanelStateChanged(int previousState, int newState);
}
