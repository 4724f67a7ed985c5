/*
 * The camera's lifetime follows the screen. initData only records a granted permission, onResume
 * opens the back camera, and onPause releases it. The preview surface and the camera can become
 * ready in either order, so surfaceCreated and openCamera each attach the surface when the other
 * is already there. Each preview frame is decoded on the camera callback. The first success stops
 * the camera before the text is handed on, and the screen finishes whether or not a listener took
 * it.
 */
package com.mitara.giant.commonres.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.PermissionUtil;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.bean.GiantScanResult;
import com.mitara.giant.commonres.model.ScanQrManager;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import timber.log.Timber;

/**
 * QR scanner screen. The back camera's preview shows in the layout and each preview frame is
 * decoded (QR only); the first decoded text goes to the ScanQrManager listeners of the group the
 * caller named ("scan_qr_group"; all listeners when none); when none of them takes it, the
 * invalid-code tip opens. A refused camera permission or a missing camera closes the screen with a
 * message.
 */
public class ScanQrActivity extends BaseAutoSizeActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Read in onScanResult; a caller that sets no group passes null to getListeners.
     */
    public static final String EXTRA_GROUP = "scan_qr_group";
    /**
     * Entry-way value stored in every GiantScanResult built here.
     */
    private static final String ENTER_WAY_SCAN = "scan";

    /**
     * One reader serves every frame; it is reset after each attempt, whether the decode worked or
     * not.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    private RxErrorHandler mErrorHandler;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set only by a granted permission, so a refused or pending request never opens the camera.
     */
    private boolean mCameraAllowed;
    /**
     * Non-null only between a successful openCamera and releaseCamera; surfaceCreated tests it
     * before attaching the surface.
     */
    private Camera mCamera;
    /**
     * Taken when the camera opens; onPreviewFrame needs its width and height to wrap the raw frame
     * bytes.
     */
    private Camera.Size mPreviewSize;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.commonres_activity_scan_qr;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftButtonListener(view -> onBackPressed());
        SurfaceView preview = findViewById(R.id.scan_qr_preview);
        preview.getHolder().addCallback(this);
        // A grant is reported before onResume, which opens the camera.
        PermissionUtil.launchCamera(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mCameraAllowed = true;
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                close(R.string.commonres_scan_qr_no_permission);
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                close(R.string.commonres_scan_qr_no_permission);
            }
        }, new RxPermissions(this), mErrorHandler);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips opening once finish has already been called, for example after close or a handled
        // scan.
        if (mCameraAllowed && !isFinishing()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is given up on every pause and opened again on the next resume.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // -1 means no back camera. The loop stops at the first back-facing one, so info still
        // holds that camera's data for the orientation step.
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        try {
            // A failed open leaves mCamera null, and the check below then closes the screen.
            mCamera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            // held by another app, or the camera service failed
            Timber.w(e, "camera %d did not open", cameraId);
        }
        if (mCamera == null) {
            close(R.string.commonres_scan_qr_no_camera);
            return;
        }
        // Maps Surface.ROTATION_0..ROTATION_270 (indexes 0–3) to degrees. Sensor 90 with rotation
        // index 1 gives (90 - 90 + 360) % 360 = 0; with index 0 it gives 90.
        int[] degrees = {0, 90, 180, 270};
        mCamera.setDisplayOrientation((info.orientation - degrees[getWindowManager().getDefaultDisplay().getRotation()] + 360) % 360);
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(this);
        // the preview may start before the surface exists; surfaceCreated then hands it over
        if (mSurfaceHolder != null) {
            showPreview(mSurfaceHolder);
        }
        // The preview starts even when no surface exists yet; surfaceCreated attaches one later.
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback before stopping means no frame is delivered for a camera that
            // is released and nulled.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Null marks the camera as released, so a second call does nothing.
            mCamera = null;
        }
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            // A failure is only logged; the camera keeps running without a visible preview.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Timber.w(e, "no preview surface");
        }
    }

    /**
     * Shared exit for a refused permission and a missing camera: a toast, then finish.
     */
    private void close(int message) {
        ArmsUtils.makeText(this, message);
        finish();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Kept so an openCamera that runs after this can attach the existing surface.
        mSurfaceHolder = holder;
        if (mCamera != null) {
            showPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so a later openCamera does not attach a destroyed surface.
        mSurfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21: the first width * height bytes are the luminance the decoder reads
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width, mPreviewSize.height,
                0, 0, mPreviewSize.width, mPreviewSize.height, false);
        String text;
        try {
            // Reads the whole frame, from left 0 and top 0 at full width and height, not mirrored;
            // HybridBinarizer thresholds locally, which suits uneven lighting.
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no readable code in this frame: wait for the next
            return;
        } finally {
            mReader.reset();
        }
        // no frame after the first code
        releaseCamera();
        onScanResult(text);
    }

    void onScanResult(String text) {
        GiantScanResult result = new GiantScanResult(text, ENTER_WAY_SCAN);
        boolean handled = false;
        // The first listener that returns true ends the loop, and later ones never see the result.
        // With no listeners, the result counts as unhandled.
        for (ScanQrManager.ScanQrListener listener : ScanQrManager.getInstance().getListeners(getIntent().getStringExtra(EXTRA_GROUP))) {
            if (listener.handleScanResult(result)) {
                handled = true;
                break;
            }
        }
        if (!handled) {
            Intent intent = new Intent(this, ScanQrErrorActivity.class);
            intent.putExtra("qr_result_type", 2);
            startActivity(intent);
        }
        // Runs in both cases, so the scanner never stays open after a decode.
        finish();
    }
}
