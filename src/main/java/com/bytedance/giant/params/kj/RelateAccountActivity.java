/*
 * Runs a screen that links the signed-in account to a device after a QR scan. The intent's result
 * type picks one of three panels: scan prompt, error tip or link confirmation. Its token, device
 * id, trace and confirm URL extras feed the later network calls. Tapping the link text sends an
 * agree decision through authorizeQRCodeLogin; on success a loading dialog opens and the Handler
 * starts polling getBindResult every 500 ms. Each poll either finishes the screen with a toast or
 * reposts itself until the try budget runs out. The retry controls either reopen the scanner or
 * re-run scanQrCode with the stored token.
 */
package com.bytedance.giant.params.kj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giant.params.kj.entity.DataBean;
import com.bytedance.giant.params.kj.entity.StepStatusEntity;
import com.mitara.giant.account.net.AnotherAccountApiImpl;
import com.bytedance.giant.params.kj.net.RetrofitHelper;
import com.mitara.giant.account.net.response.ScanQrCodeResponse;
import com.bytedance.giant.params.kj.utils.KonkaParamsHelper;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.account.CommonCallBack;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.api.response.AuthorizeQRCodeLoginResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.utils.NetworkUtils;
import com.bytedance.ttnet.http.RequestContext;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.LogUtils;
import com.mitara.giant.commonres.activity.CommonWebActivity;
import com.mitara.giant.commonres.activity.ScanQrActivity;
import com.mitara.giant.commonres.bean.eventbus.RelateResultEvent;
import com.mitara.giant.commonres.dialog.BlockLoadingDialog;
import com.mitara.giant.commonres.view.CustomTitleBar;
import com.mitara.giant.commonsdk.utils.ImageUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import smartisan.widget.ShadowButton;

/**
 * The three screen states are constraint-layout Groups whose visibility is switched together.
 * Paths that end the flow call finish(), and "not now" finishes without any network call.
 */
public class RelateAccountActivity extends BaseAutoSizeActivity implements View.OnClickListener {
    private static final String TAG = "RelateAccountActivity";
    private TextView mErrorTipContent;
    private TextView mErrorTipRetryScan;
    private ImageView mErrorTipRetryNetwork;
    private TextView mTextRelate;
    private TextView mTextRelateNotNow;
    private TextView mRelateUserAgreementTip;
    private ImageView mErrorTipImg;
    private TextView mErrorTipTitle;
    private ImageView mUserAvatar;
    private ShadowButton mBtnScan;
    private Group mScanErrorTipGroup;
    private Group mScanTipGroup;
    private Group mRelateAccountGroup;
    /**
     * The fields below are read from the launching intent's qr_* extras in initData and are null
     * when an extra is absent. mConfirmUrl is later replaced by a successful rescan.
     */
    private String mToken;
    private String mDid;
    private String mTrace;
    private String mConfirmUrl;
    private String mScanError;
    /**
     * Created when the activity is constructed, from the app-wide context. It is used here only to
     * read the avatar URL.
     */
    private final IBDAccount mBdAccount = BDAccountDelegate.instance(NCAppContext.getIns().getContext());
    private AnotherAccountApiImpl mAnotherAccountApi;
    /**
     * These are the decision strings passed as the third argument of authorizeQRCodeLogin; only
     * DECISION_AGREE is sent from this screen.
     */
    private static final String DECISION_AGREE = "0";
    private static final String DECISION_DIS_AGREE = "1";
    private BlockLoadingDialog mLoadingDialog;
    /**
     * MSG_REFRESH_BIND_RESULT is a Handler message code. It only shares the value 2 with
     * RELATE_STEP_BIND_ACCOUNT; the two are compared against different things.
     */
    private static final int MSG_REFRESH_BIND_RESULT = 2;
    /**
     * Step codes are compared with StepStatusEntity.getStep(). The two BIND_RESULT codes count
     * only when the step is RELATE_STEP_BIND_ACCOUNT.
     */
    private static final int RELATE_STEP_BIND_ACCOUNT = 2;
    private static final int RELATE_STEP_BIND_DEVICE = 5;
    private static final int BIND_RESULT_THIRD_ALREADY_BOUND = 1030;
    private static final int BIND_RESULT_ALREADY_BOUND_THIRD = 1041;
    /**
     * Used for the connect, read and write timeouts of every bind-result poll.
     */
    private static final long QUERY_TIME_OUT = 5000;
    /**
     * Selects the starting panel in initData: 0 is the scan prompt, 1 to 3 are error tips, and any
     * other value is the link confirmation. It defaults to 0 when the extra is missing.
     */
    private int mQrResultType = 0;
    /**
     * This is the delay in milliseconds passed to sendEmptyMessageDelayed before each poll. With
     * TRY_TIMES at 10, a bind that stays pending gets 10 polls, about 5 seconds of delays plus
     * request time, before the unknown-result toast.
     */
    private static final long REFRESH_TIME = 500;
    private static final long TRY_TIMES = 10;

    /**
     * Built as a field initializer, so it runs on the looper of the thread that creates the
     * activity. The counter is raised before each poll, so onResponse compares the number of the
     * poll that just finished. For example, after the tenth poll the check 10 < 10 fails and
     * polling stops.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_REFRESH_BIND_RESULT) {
                mCurrentTryTimes++;
                getBindResult();
            }
            return false;
        }
    });
    /**
     * Counts polls since the activity was created; it is never reset between bind attempts.
     */
    private int mCurrentTryTimes = 0;

    public RelateAccountActivity() {
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.konka_account_activity_relate_account;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        // The layout must be set before the findViewById calls below; initTitleBar also relies on
        // it.
        mQrResultType = getIntent().getIntExtra("qr_result_type", 0);

        mToken = getIntent().getStringExtra("qr_token");
        mDid = getIntent().getStringExtra("qr_did");
        mTrace = getIntent().getStringExtra("qr_trace");
        mConfirmUrl = getIntent().getStringExtra("qr_result");
        mScanError = getIntent().getStringExtra("qr_error");
        mAnotherAccountApi = new AnotherAccountApiImpl(this);

        mTextRelate = findViewById(R.id.kk_relate_account_relate);
        mTextRelateNotNow = findViewById(R.id.kk_relate_account_relate_not_now);
        mErrorTipImg = findViewById(R.id.kk_error_tip_img);
        mErrorTipTitle = findViewById(R.id.kk_scan_error_tip_title);
        mErrorTipContent = findViewById(R.id.kk_scan_error_tip_content);
        mErrorTipRetryScan = findViewById(R.id.kk_scan_error_tip_retry);
        mErrorTipRetryNetwork = findViewById(R.id.kk_scan_error_tip_network_retry);
        mScanErrorTipGroup = findViewById(R.id.kk_scan_error_tip_group);
        mScanTipGroup = findViewById(R.id.kk_scan_tip_layout_group);
        mRelateAccountGroup = findViewById(R.id.kk_relate_account_tip_layout_group);
        mRelateUserAgreementTip = findViewById(R.id.kk_relate_account_relate_bottom_tip);
        mUserAvatar = findViewById(R.id.kk_relate_account_img_user);
        mBtnScan = findViewById(R.id.kk_scan_tip_btn_scan);


        // Result 0 shows only the scan prompt. Results 1 to 3 go to showErrorTip with the same
        // code. Anything else hides the first two groups and shows the confirmation panel with the
        // avatar.
        if (mQrResultType == 0) {
            mScanTipGroup.setVisibility(View.VISIBLE);
            mScanErrorTipGroup.setVisibility(View.GONE);
            mRelateAccountGroup.setVisibility(View.GONE);
        } else if (mQrResultType == 1) { //网络错误
            showErrorTip(mQrResultType);
        } else if (mQrResultType == 2) {//二维码非法错误提示
            showErrorTip(mQrResultType);
        } else if (mQrResultType == 3) { //二维码失效提示
            showErrorTip(mQrResultType);
        } else {
            mScanTipGroup.setVisibility(View.GONE);
            mScanErrorTipGroup.setVisibility(View.GONE);
            updateRelateAccountGroupUI();
        }
        // All five listeners are registered whatever panel is visible; onClick tells them apart by
        // view id.
        mTextRelate.setOnClickListener(this);
        mTextRelateNotNow.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        mErrorTipRetryNetwork.setOnClickListener(this);
        mErrorTipRetryScan.setOnClickListener(this);
        // The clickable span covers the first place where the statement string appears inside the
        // tip text. For example, if the statement starts at index 10 and is 6 characters long, the
        // span covers indices 10 to 16.
        String statement = getString(R.string.commonres_qlobal_statement);
        String userAgreementTip = getString(R.string.konka_account_relate_bottom_tip);
        SpannableString userAgreementSpanStr = new SpannableString(userAgreementTip);
        int start = userAgreementTip.indexOf(statement);
        int end = start + statement.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        userAgreementSpanStr.setSpan(new UserAgreementClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRelateUserAgreementTip.setText(userAgreementSpanStr);
        // A transparent highlight removes the tap background that TextView otherwise paints behind
        // a touched link.
        mRelateUserAgreementTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // agreement link would do nothing.
        mRelateUserAgreementTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.kk_title_bar);
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to the APM click agent before handling it, as the other click
                // handlers do.
                ClickAgent.onClick(view);
                onBackPressed();
            }
        });
    }

    /**
     * Each case shows the error group and sets its own image, title and text. Case 1, network,
     * shows only the network-retry icon. Case 2, invalid code, hides both retry controls, so the
     * user can only go back. Any other value, including 3, shows the rescan text.
     */
    private void showErrorTip(int error) {
        mScanTipGroup.setVisibility(View.GONE);
        mScanErrorTipGroup.setVisibility(View.VISIBLE);
        mRelateAccountGroup.setVisibility(View.GONE);
        if (error == 1) {
            mErrorTipImg.setImageResource(R.drawable.commonres_network_error);
            mErrorTipRetryScan.setVisibility(View.GONE);
            mErrorTipRetryNetwork.setVisibility(View.VISIBLE);
            mErrorTipTitle.setText(R.string.commonres_network_error);
            mErrorTipContent.setText(R.string.commonres_network_error_please_check);
        } else if (error == 2) {
            mErrorTipImg.setImageResource(R.drawable.commonres_blank_icon_qrcode_disable);
            mErrorTipRetryNetwork.setVisibility(View.GONE);
            mErrorTipRetryScan.setVisibility(View.GONE);
            mErrorTipTitle.setText(R.string.commonres_error_title_invalid_code);
            mErrorTipContent.setText(R.string.commonres_error_content_invalid_code);
        } else {
            mErrorTipImg.setImageResource(R.drawable.commonres_blank_icon_qrcode_disable);
            mErrorTipRetryNetwork.setVisibility(View.GONE);
            mErrorTipRetryScan.setVisibility(View.VISIBLE);
            mErrorTipTitle.setText(R.string.commonres_error_title_expired_code);
            mErrorTipContent.setText(R.string.commonres_error_content_expired_code);
        }
    }

    /**
     * Returns without doing anything if initData has not created the API yet. On success the
     * dialog opens and the first poll is scheduled 500 ms later, not run at once. On error a toast
     * shows, the screen stays open and no polling starts.
     */
    private void loginBind(String token, String decision) {
        if (mAnotherAccountApi == null) {
            return;
        }
        mAnotherAccountApi.authorizeQRCodeLogin(mConfirmUrl, token, decision, new CommonCallBack<AuthorizeQRCodeLoginResponse>() {
            @Override
            public void onSuccess(AuthorizeQRCodeLoginResponse authorizeQRCodeLoginResponse) {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_BIND_RESULT, REFRESH_TIME);
            }

            @Override
            public void onError(AuthorizeQRCodeLoginResponse authorizeQRCodeLoginResponse, int error) {
                if (error == -1005) {
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.commonres_network_not_available, true);
                } else {
                    ArmsUtils.makeText(RelateAccountActivity.this, authorizeQRCodeLoginResponse.errorMsg, true);
                }
                LogUtils.debugInfo(TAG, "authorizeQRCodeLogin,error=" + error + ",response=" + authorizeQRCodeLoginResponse.errorMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        ClickAgent.onClick(v);
        int id = v.getId();
        // The link text sends the agree decision. The scan button and the error rescan text both
        // open the scanner. The network-retry icon re-runs the scan with the stored token. "Not
        // now" just closes the screen.
        if (id == R.id.kk_relate_account_relate) {
            loginBind(mToken, DECISION_AGREE);
        } else if (id == R.id.kk_scan_tip_btn_scan) {
            startScanQrActivity();
        } else if (id == R.id.kk_scan_error_tip_retry) {
            startScanQrActivity();
        } else if (id == R.id.kk_scan_error_tip_network_retry) {
            scan(mToken);
        } else if (id == R.id.kk_relate_account_relate_not_now) {
            finish();
        }
    }

    /**
     * The scanner is started tagged with AccountScanQrImpl.TAG under scan_qr_group. This screen
     * then finishes, so the scanner takes its place in the back stack.
     */
    private void startScanQrActivity() {
        Intent intent = new Intent(RelateAccountActivity.this, ScanQrActivity.class);
        intent.putExtra("scan_qr_group", AccountScanQrImpl.TAG);
        ArmsUtils.startActivity(RelateAccountActivity.this, intent);
        finish();
    }

    /**
     * Each call makes a new dialog and keeps only the newest in mLoadingDialog, which onDestroy
     * dismisses.
     */
    private void showLoadingDialog() {
        mLoadingDialog = new BlockLoadingDialog(this);
        mLoadingDialog.show();
    }

    private void getBindResult() {
        // Without a device id, or once the screen is destroyed (a reply still in flight can post
        // one more poll), nothing is queried and nothing is rescheduled, which ends the
        // polling loop.
        if (TextUtils.isEmpty(mDid) || isDestroyed()) {
            return;
        }
        // The brand comes from the first IProductParamsService that ClaymoreServiceLoader finds.
        String tvBrand = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getTVBrand();
        // The udid, trace and brand entries must be added before signHeaderNoBody runs, so the
        // signature covers the same map that is sent.
        Map<String, String> commonParams = KonkaParamsHelper.getCommonParams();
        commonParams.put("udid", mDid);
        commonParams.put("trace", mTrace);
        commonParams.put("brand", tvBrand);
        String sign = KonkaParamsHelper.signHeaderNoBody("GET", commonParams);
        RequestContext requestContext = new RequestContext();
        requestContext.timeout_connect = QUERY_TIME_OUT;
        requestContext.timeout_read = QUERY_TIME_OUT;
        requestContext.timeout_write = QUERY_TIME_OUT;
        // The signature is passed alongside the signed parameter map, and the RequestContext
        // carries the shortened timeouts for this call.
        Call<DataBean<StepStatusEntity>> bindResultCall = RetrofitHelper.get().getDeviceBindResult(commonParams, sign, requestContext);
        bindResultCall.enqueue(new Callback<DataBean<StepStatusEntity>>() {

            @Override
            public void onResponse(Call<DataBean<StepStatusEntity>> call, SsResponse<DataBean<StepStatusEntity>> response) {
                DataBean<StepStatusEntity> body = response.body();
                // A missing body or data object ends the flow as a failure, with no retry.
                if (body == null || body.getData() == null) {
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.konka_account_relate_failed, true);
                    finish();
                    return;
                }
                StepStatusEntity stepStatus = body.getData();
                if (stepStatus.getStep() == RELATE_STEP_BIND_DEVICE && stepStatus.getStatus() == 1) {
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.konka_account_relate_success, true);
                    // Sends a success RelateResultEvent on the default EventBus before closing, so
                    // subscribers learn the result; no event is posted on any failure path.
                    EventBus.getDefault().post(new RelateResultEvent(true));
                    finish();
                } else if (stepStatus.getStep() == RELATE_STEP_BIND_ACCOUNT && (stepStatus.getStatus() == BIND_RESULT_THIRD_ALREADY_BOUND || stepStatus.getStatus() == BIND_RESULT_ALREADY_BOUND_THIRD)) {
                    //第三方账号已经和别的设备绑定错误，直接提示报错
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.konka_account_relate_failed_bound, true);
                    finish();
                } else if (stepStatus.getStep() != 0 && stepStatus.getStatus() == 0){
                    //步骤有值但状态为0时，提示绑定失败
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.konka_account_relate_failed, true);
                    finish();
                } else {
                    // A pending result only reposts the delayed message. The Handler then raises
                    // the counter and polls again.
                    if (mCurrentTryTimes < TRY_TIMES) {
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_BIND_RESULT, REFRESH_TIME);
                    } else {
                        //重试次数用完，直接提示并退出
                        ArmsUtils.makeText(RelateAccountActivity.this, R.string.konka_account_relate_unknown, true);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<DataBean<StepStatusEntity>> call, Throwable t) {
                HLogger.tag(TAG).d("getBindResult----onFailure");
                ArmsUtils.makeText(RelateAccountActivity.this, R.string.commonres_network_error_please_check, true);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes a poll scheduled but not yet run, so no new request starts after destroy. A
        // reply still in flight is handled by the isDestroyed check in getBindResult.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the confirmation group and loads the account avatar as a circle, with the default
     * header image as placeholder.
     */
    private void updateRelateAccountGroupUI() {
        mRelateAccountGroup.setVisibility(View.VISIBLE);
        ImageUtil.showCircleImg(mUserAvatar, mBdAccount.getAvatarUrl(), R.drawable.account_default_header);
    }

    /**
     * On success the error panel is hidden, the confirmation panel is shown, and the returned
     * confirm URL replaces the stored one for the next agree. On error, code 3 shows the expired
     * tip. If the network is up, the invalid-code tip is shown. Otherwise only a toast appears and
     * the current panel stays.
     */
    private void scan(String token) {
        if (mAnotherAccountApi ==null){
            return;
        }
        mAnotherAccountApi.scanQrCode(token, new CommonCallBack<ScanQrCodeResponse>() {
            @Override
            public void onSuccess(ScanQrCodeResponse scanQrCodeResponse) {
                mScanErrorTipGroup.setVisibility(View.GONE);
                updateRelateAccountGroupUI();
                mConfirmUrl = scanQrCodeResponse.confirmUrl;
            }

            @Override
            public void onError(ScanQrCodeResponse scanQrCodeResponse, int error) {
                if (error == 3) { //expired qr code
                    showErrorTip(3);
                } else if (NetworkUtils.isNetworkAvailable(RelateAccountActivity.this)){
                    showErrorTip(2);
                } else {
                    ArmsUtils.makeText(RelateAccountActivity.this, R.string.commonres_network_error_please_check, true);
                }
                HLogger.tag(TAG).d("----onError(): authorizeScanQRCode,error=" + error + ",response=" + scanQrCodeResponse.errorMsg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override brackets its super call with onTrace start (true) and end
        // (false) marks for the APM activity agent.
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.giant.params.kj.RelateAccountActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Draws the agreement link with no underline and a fixed color. A tap opens CommonWebActivity
     * with the type extra set to 103.
     */
    private class UserAgreementClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.commonres_color_5079D9));
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent(RelateAccountActivity.this, CommonWebActivity.class);
            intent.putExtra("type", 103);
            ArmsUtils.startActivity(intent);
        }
    }
}
