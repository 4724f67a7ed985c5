/*
 * One play event callback per play status; WirelessScreenPlayPresenter calls them on the main
 * thread, with a value only for position updates and errors.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

public interface WirelessScreenPlayContract {
    interface View {
        void onPlayLoading();

        void onPlayTimeout();

        void onPlayStart();

        void onPlayUpdatePosition(long position);

        void onPlayCompletion();

        void onPlayPause();

        void onStartMirror();

        void onPlayStop();

        void onStopMirror();

        void onPlayError(long errorCode);
    }
}
