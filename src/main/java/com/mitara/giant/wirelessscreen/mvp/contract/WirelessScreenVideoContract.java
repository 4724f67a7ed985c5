/*
 * Contract for the video cast screen. The view gets connection states, the picker Intent or its
 * failure, and the chosen video. The model builds the picker Intent and reads the picked video
 * back from the result Intent into a WirelessScreenEntity.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

import android.app.Activity;
import android.content.Intent;

import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessScreenEntity;

import io.reactivex.Observable;

public interface WirelessScreenVideoContract {
    interface View extends IBaseWirelessScreenView {
        void refreshConnectedUi();

        void refreshConnectingUi();

        Activity getActivity();

        void onGetVideoAlbumSuccessful(Intent intent);

        void onGetVideoAlbumFailed();

        void refreshVideoData(WirelessScreenEntity entity);
    }

    interface Model extends IBaseWirelessScreenModel {
        Observable<Intent> getVideoIntent(Activity activity);

        Observable<WirelessScreenEntity> getVideoPath(Intent intent);
    }
}
