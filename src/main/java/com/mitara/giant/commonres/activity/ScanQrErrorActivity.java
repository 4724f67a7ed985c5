/*
 * Shows the error screen after a QR scan, choosing its image, title, message and which retry
 * controls are visible from the integer extra "qr_result_type". initData binds the views and only
 * then calls showErrorTip, so the view fields are set before the switch runs. The title bar's back
 * button simply goes back.
 */
package com.mitara.giant.commonres.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.view.CustomTitleBar;

public class ScanQrErrorActivity extends BaseAutoSizeActivity {

    /**
     * Views bound in initData and filled in by showErrorTip.
     */
    private ImageView mErrorTipImg;
    private ImageView mErrorTipRetryNetwork;
    private TextView mErrorTipTitle;
    private TextView mErrorTipContent;
    private TextView mErrorTipRetryScan;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.commonres_activity_scan_qr_error;
    }

    /**
     * Left empty with no super call, so the base class's status bar handling does not run for this
     * screen.
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftButtonListener(view -> onBackPressed());

        mErrorTipImg = findViewById(R.id.error_tip_img);
        mErrorTipRetryNetwork = findViewById(R.id.scan_error_tip_network_retry);
        mErrorTipTitle = findViewById(R.id.scan_error_tip_title);
        mErrorTipContent = findViewById(R.id.scan_error_tip_content);
        mErrorTipRetryScan = findViewById(R.id.scan_error_tip_retry);

        // defaults to the invalid-code tip
        int qrResultType = getIntent().getIntExtra("qr_result_type", 2);
        // Example: a missing extra gives 2, which has no case of its own and falls through to the
        // default branch.
        showErrorTip(qrResultType);
    }

    /**
     * Left empty: nothing is injected for this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Maps the result type to a tip: 1 is a network error, 3 is an expired code and any other
     * value is an invalid code. The network case leaves mErrorTipRetryScan as the layout declares
     * it, while the other two cases set it explicitly.
     */
    private void showErrorTip(int qrResultType) {
        switch (qrResultType) {
            case 1: // network exception
                mErrorTipImg.setImageResource(R.drawable.commonres_network_error);
                // Only the network case shows the network retry image.
                mErrorTipRetryNetwork.setVisibility(View.VISIBLE);
                mErrorTipTitle.setText(R.string.commonres_network_error);
                mErrorTipContent.setText(R.string.commonres_network_error_please_check);
                break;
            case 3: // code expired
                mErrorTipImg.setImageResource(R.drawable.commonres_blank_icon_qrcode_disable);
                mErrorTipRetryNetwork.setVisibility(View.GONE);
                // An expired code offers a rescan but no network retry.
                mErrorTipRetryScan.setVisibility(View.VISIBLE);
                mErrorTipTitle.setText(R.string.commonres_error_title_expired_code);
                mErrorTipContent.setText(R.string.commonres_error_content_expired_code);
                break;
            // Types 2 and 0, negative values and any other unknown value all land here, with both
            // retry controls hidden.
            default:
                mErrorTipImg.setImageResource(R.drawable.commonres_blank_icon_qrcode_disable);
                mErrorTipRetryNetwork.setVisibility(View.GONE);
                mErrorTipRetryScan.setVisibility(View.GONE);
                mErrorTipTitle.setText(R.string.commonres_error_title_invalid_code);
                mErrorTipContent.setText(R.string.commonres_error_content_invalid_code);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace call with true comes before super and the one with false comes after it.
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.ScanQrErrorActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
