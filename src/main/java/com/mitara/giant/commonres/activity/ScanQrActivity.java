package com.mitara.giant.commonres.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.bean.GiantScanResult;
import com.mitara.giant.commonres.model.ScanQrManager;
import com.mitara.giant.commonres.view.CustomTitleBar;

/**
 * QR scanner screen. A decoded text goes to the ScanQrManager listeners of the group the caller
 * named ("scan_qr_group"; all listeners when none); when none of them takes it, the invalid-code
 * tip opens. The camera preview and decoder are the device's and are not part of this build.
 */
public class ScanQrActivity extends BaseAutoSizeActivity {
    public static final String EXTRA_GROUP = "scan_qr_group";
    private static final String ENTER_WAY_SCAN = "scan";

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.commonres_activity_scan_qr;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftButtonListener(view -> onBackPressed());
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    void onScanResult(String text) {
        GiantScanResult result = new GiantScanResult(text, ENTER_WAY_SCAN);
        boolean handled = false;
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
        finish();
    }
}
