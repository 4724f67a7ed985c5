/*
 * Image cast screen: it wires its Dagger component, creates a play presenter for play events, and
 * keeps the picked image Uris with the current index. On the first connection it opens the album
 * once. The album result goes through the screen presenter, which loads the Uris and calls
 * refreshImageData. show then decodes the chosen image locally, updates the index text and
 * buttons, and sends the image to the TV. mScreenManager, mRemoteIp and mPlayPresenter come from
 * the base activity, and super.initData runs only after the views, listeners and play presenter
 * are set.
 */
package com.mitara.giant.wirelessscreen.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.wirelessscreen.R;
import com.mitara.giant.wirelessscreen.app.Constants;
import com.mitara.giant.wirelessscreen.app.WirelessType;
import com.mitara.giant.wirelessscreen.di.component.DaggerWirelessScreenImageComponent;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenImageContract;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenPlayContract;
import com.mitara.giant.wirelessscreen.mvp.model.WirelessPlayModel;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenImagePresenter;
import com.mitara.giant.wirelessscreen.mvp.presenter.WirelessScreenPlayPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Casts photos from the album: the one shown here is the one on the TV; previous/next step
 * through the picked ones.
 */
@Route(path = "/wirelessScreen/activity/WirelessScreenImageActivity")
public class WirelessScreenImageActivity extends WirelessScreenBaseActivity<WirelessScreenImagePresenter>
        implements WirelessScreenImageContract.View, WirelessScreenPlayContract.View {
    private ImageView mIvImage;
    private TextView mTvIndex;
    private TextView mTvStatus;
    private Button mBtnPrevious;
    private Button mBtnNext;
    private Button mBtnChoose;
    /**
     * Replaced whole by each album result; while it is empty, the album opens by itself on
     * connection.
     */
    private List<Uri> mImages = new ArrayList<>();
    /**
     * Index of the image shown and cast now; only show changes it, and only to a valid index.
     */
    private int mIndex;
    /**
     * Set once the album has opened by itself, so later connections do not open it again.
     */
    private boolean mAlbumShown;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The view must be bound before build, since the screen presenter is built with this
        // activity as its view.
        DaggerWirelessScreenImageComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.ws_activity_image;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mIvImage = findViewById(R.id.iv_image);
        mTvIndex = findViewById(R.id.tv_image_index);
        mTvStatus = findViewById(R.id.tv_image_status);
        mBtnPrevious = findViewById(R.id.btn_previous_image);
        mBtnNext = findViewById(R.id.btn_next_image);
        mBtnChoose = findViewById(R.id.btn_choose_image);
        // A new one per activity; it receives every play event from here on but forwards only
        // those matching the type set in show.
        mPlayPresenter = new WirelessScreenPlayPresenter(new WirelessPlayModel(), this);
        mBtnChoose.setOnClickListener(v -> mPresenter.startImageAlbum());
        // show ignores steps out of range, so previous at the first image and next at the last do
        // nothing.
        mBtnPrevious.setOnClickListener(v -> show(mIndex - 1));
        mBtnNext.setOnClickListener(v -> show(mIndex + 1));
        super.initData(savedInstanceState);
        // The manager may already be connected to this TV from an earlier screen; in that case the
        // connected state is applied directly instead of waiting for a CONNECTED event.
        if (mScreenManager.isConnected() && TextUtils.equals(mRemoteIp, mScreenManager.getConnectIp())) {
            refreshConnectedUi();
        }
    }

    private void show(int index) {
        // Guards both buttons and refreshImageData: with 3 images, show(3) and show(-1) return
        // without changing anything.
        if (index < 0 || index >= mImages.size()) {
            return;
        }
        mIndex = index;
        Uri image = mImages.get(index);
        // decodeStream returns null for data it cannot decode, which clears the view.
        try (InputStream in = getContentResolver().openInputStream(image)) {
            mIvImage.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            mIvImage.setImageDrawable(null);
        }
        // Shows a 1-based position: index 0 of 5 images is passed as 1 and 5.
        mTvIndex.setText(getString(R.string.ws_image_index, index + 1, mImages.size()));
        mTvStatus.setText("");
        // With a single image both buttons end up disabled.
        mBtnPrevious.setEnabled(index > 0);
        mBtnNext.setEnabled(index < mImages.size() - 1);
        // The type is set before projecting, so events the cast raises are accepted by the play
        // presenter.
        mPlayPresenter.setPlayType(WirelessType.IMAGE);
        mScreenManager.projectionImage(image);
    }

    @Override
    public void refreshConnectedUi() {
        // The album opens by itself only on the first connection, and only while nothing has been
        // picked yet.
        mBtnChoose.setEnabled(true);
        if (!mAlbumShown && mImages.isEmpty()) {
            mAlbumShown = true;
            mPresenter.startImageAlbum();
        }
    }

    @Override
    public void refreshConnectingUi() {
        mBtnChoose.setEnabled(false);
    }

    @Override
    public void onGetImageAlbumSuccessful(Intent intent) {
        startActivityForResult(intent, Constants.REQUEST_CODE_IMAGE);
    }

    @Override
    public void onGetImageAlbumFailed() {
        // Re-arms the presenter's disconnect check, since the album will not open.
        mPresenter.backFromAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests are ignored here.
        if (requestCode != Constants.REQUEST_CODE_IMAGE) {
            return;
        }
        // Runs for any result, cancel included, so the disconnect check is re-armed on every
        // return from the album.
        mPresenter.backFromAlbum();
        if (resultCode == RESULT_OK && data != null) {
            mPresenter.getImagePaths(data);
        }
    }

    @Override
    public void refreshImageData(List<Uri> images) {
        // A null or empty list keeps the current images and index.
        if (images == null || images.isEmpty()) {
            return;
        }
        // A new list always starts from its first image.
        mImages = images;
        show(0);
    }

    @Override
    public void onPlayLoading() {
        // Loading and start both clear any earlier error text.
        mTvStatus.setText("");
    }

    @Override
    public void onPlayTimeout() {
    }

    @Override
    public void onPlayStart() {
        mTvStatus.setText("");
    }

    @Override
    public void onPlayUpdatePosition(long position) {
    }

    @Override
    public void onPlayCompletion() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onStartMirror() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onStopMirror() {
    }

    @Override
    public void onPlayError(long errorCode) {
        // The error code is not shown; every error gives the same message.
        mTvStatus.setText(R.string.ws_video_projection_failed);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArmsUtils.makeText(this, message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
