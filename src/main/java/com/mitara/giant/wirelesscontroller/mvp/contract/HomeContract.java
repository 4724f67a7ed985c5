package com.mitara.giant.wirelesscontroller.mvp.contract;

/**
 * The controller panel's host page: only the Bluetooth calls, for the header.
 */
public interface HomeContract {
    interface View extends BtContract.View {
    }

    interface Model extends BtContract.Model {
    }
}
