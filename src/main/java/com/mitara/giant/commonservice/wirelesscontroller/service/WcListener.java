package com.mitara.giant.commonservice.wirelesscontroller.service;

/**
 * Receives the home screen's sliding panel moves.
 */
public interface WcListener {
    void onPanelSlide(float slideOffset);

    void onPanelStateChanged(int previousState, int newState);
}
