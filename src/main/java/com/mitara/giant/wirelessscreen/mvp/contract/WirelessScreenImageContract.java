/*
 * Contract for the image cast screen: the view gets connection states, the album Intent or its
 * failure, and the picked images.
 */
package com.mitara.giant.wirelessscreen.mvp.contract;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.reactivex.Observable;

public interface WirelessScreenImageContract {
    interface View extends IBaseWirelessScreenView {
        void refreshConnectedUi();

        void refreshConnectingUi();

        Activity getActivity();

        void onGetImageAlbumSuccessful(Intent intent);

        void onGetImageAlbumFailed();

        void refreshImageData(List<Uri> images);
    }

    interface Model extends IBaseWirelessScreenModel {
        /**
         * Turns the album's result Intent into the picked image Uris; it is only reached after
         * RESULT_OK with data.
         */
        Observable<List<Uri>> getImagePaths(Intent intent);

        Observable<Intent> getImageAlbumIntent(Activity activity);
    }
}
