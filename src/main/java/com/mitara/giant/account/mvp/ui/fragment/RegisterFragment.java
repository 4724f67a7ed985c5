/*
 * Runs a sign-in screen that takes a phone number and an SMS code. The user picks a calling code,
 * types a number, requests a code, types the code, ticks the legal and privacy checkbox, and
 * submits. onCreateView wires every view; the text watchers and the checkbox feed
 * refreshLoginBtnStatus, which enables the submit button only when all its conditions hold. Code
 * requests and login go through the account API that the host RegisterLoginActivity supplies, and
 * a successful login finishes that activity with RESULT_OK. Countdown state such as mTimer,
 * mTimeCountDown, mStartedTimerNumber and mUpdateBtnUI is inherited from BaseFragment, and this
 * class overrides its countdown and retry hooks.
 */
package com.mitara.giant.account.mvp.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.activity.ChooseCountryActivity;
import com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity;
import com.mitara.giant.account.utils.CommonUtil;
import com.mitara.giant.account.widget.SectionListItem;
import com.mitara.giant.commonres.activity.CommonWebActivity;
import com.mitara.giant.commonres.view.CustomTitleBar;

import smartisan.widget.ShadowButton;
import smartisan.widget.editor.LabelEditor;

/**
 * One onClick method serves three views and tells them apart by view id: the submit button, the
 * country row and the get-code text.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "RegisterFragment";
    /**
     * Must equal the length of PHONE_PRE_CHINESE, because it is the substring offset that removes
     * that prefix. formatMobileNumber uses a literal 3 for the same cut, so both places depend on
     * the prefix staying three characters long.
     */
    private static final int PHONE_PRE_CHINESE_NUM = 3;
    private static final String PHONE_PRE_CHINESE = "+86";
    /**
     * Written back into the inherited mTimeCountDown when retryInputPhoneNumber resets the
     * countdown.
     */
    private static final int COUNT_DOWN_SIXTY = 60;
    /**
     * Applied in sp units to the label inside the phone-number editor.
     */
    private static final int FONT_SP_15 = 15;
    private LinearLayout mFragmentContent;

    private EditText mPhoneNum;
    /**
     * Becomes non-null in onCreateView through setCountryEntity(null), and stays non-null after
     * that. getPhoneNumWithStateCode and the label updaters read mStateCode without a null check,
     * so they rely on this.
     */
    private SectionListItem mCountryEntity;

    private LabelEditor mChooseCountry;
    private LabelEditor mRegisterAccountLayout;
    /**
     * Set only on button taps: getPhoneNumWithStateCode builds the full number and
     * formatMobileNumber then removes a leading "+86". For example, "+86" plus "13800000000" is
     * stored as "13800000000", while "+44" plus "7700900123" stays "+44 7700900123".
     */
    private String mPhoneNumberFilled;
    private ShadowButton mVerificationLoginTxt;
    private EditText mVerification;
    private TextView mGetVerification;
    /**
     * Holds the last trimmed code of at least four characters seen by the code watcher. It is what
     * the submit branch of onClick sends to registerOrLoginByPhoneAndCode.
     */
    private String mVerificationCodeFilled;
    private boolean mIsSmsCodeValid = false;
    private ScrollView mRootView;
    private CheckBox mLegalPrivacy;

    /**
     * Only initTitleBar reads this value, to pick the title text. It is assigned in onCreateView
     * and in getFragmentArgs.
     */
    private enum RegisterType {
        None,
        // register type = 1 ;
        REGISTER,
        // login type = 2;
        SMS_LOGIN,
        // register or login type = 3;
        SMS_REGISTER
    }

    /**
     * Stays None until onCreateView picks REGISTER or SMS_LOGIN.
     */
    private RegisterType mRegisterType = RegisterType.None;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HLogger.tag(TAG).i("onCreateView()");

        mRootView = (ScrollView) inflater.inflate(R.layout.account_fragment_register, container, false);
        // A value of 2 for the inherited mFromApp also switches the link colour inside both
        // clickable spans.
        if (mFromApp == 2) {
            int color = getResources().getColor(R.color.commonres_color_F7F8FA);
            mRootView.setBackgroundColor(color);
        }

        // This must run before initTitleBar, because the title text is chosen from mRegisterType.
        if (mStartType == 2) {
            // login fragment entrance from sms login button clicked;
            mRegisterType = RegisterType.SMS_LOGIN;
        } else {
            mRegisterType = RegisterType.REGISTER;
        }
        HLogger.tag(TAG).i("onCreateView(), registerType:" + mRegisterType);

        mFragmentContent = (LinearLayout) mRootView.findViewById(R.id.fragment_content);

        updateFragmentSize();
        initTitleBar();
        String legalStatement = getString(R.string.commonres_qlobal_statement);
        String privacyPolicy = getString(R.string.commonres_privacy_policy);
        // The span bounds come from indexOf on the same resource string, so both the
        // legal-statement text and the privacy-policy text must appear inside
        // account_legal_privacy. If either is missing, indexOf returns -1 and setSpan throws. For
        // example, if the legal text begins at index 11 and has 15 characters, its span covers 11
        // to 26.
        SpannableString legalPrivacy = new SpannableString(getString(R.string.account_legal_privacy));

        String temp = getString(R.string.account_legal_privacy);
        int legalBeginIndex = temp.indexOf(legalStatement);
        int legalEndpIndex = legalBeginIndex + legalStatement.length();
        int privacyBeginIndex = temp.indexOf(privacyPolicy);
        int privacyEndIndex = privacyBeginIndex + privacyPolicy.length();
        legalPrivacy.setSpan(new LegalStatementClickableSpan(), legalBeginIndex, legalEndpIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        legalPrivacy.setSpan(new PrivacyPolicyClickableSpans(), privacyBeginIndex, privacyEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLegalPrivacy = (CheckBox) mRootView.findViewById(R.id.legal_privacy);
        mLegalPrivacy.setText(legalPrivacy);
        // A transparent highlight stops a tapped link from showing a coloured background.
        // LinkMovementMethod is what routes touches to the ClickableSpan onClick methods; without
        // it the links cannot be tapped.
        mLegalPrivacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mLegalPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Ticking or unticking the box re-checks the submit button, because the checkbox is one of
        // the conditions in refreshLoginBtnStatus.
        mLegalPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshUIStatus();
            }
        });

        mChooseCountry = (LabelEditor) mRootView.findViewById(R.id.country_layout);
        // Tapping the country row opens ChooseCountryActivity; the result comes back in
        // onActivityResult.
        mChooseCountry.setOnClickListener(this);
        mChooseCountry.setText(R.string.account_editCountryName);
        mChooseCountry.getEditor().setTextColor(ContextCompat.getColor(mActivity, R.color.commonres_color_66000000));

        mRegisterAccountLayout = (LabelEditor) mRootView.findViewById(R.id.register_account_layout);
        // The label view is looked up by id inside the editor and may be absent, so the font size
        // is applied only when it is found.
        TextView textView = (TextView) mRegisterAccountLayout.findViewById(R.id.label);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SP_15);
        }
        mRegisterAccountLayout.setLeftLabelRightMargin(0);
        // The right widget clears the number. That change fires the phone watcher, which then
        // removes the delete icon because the field is empty.
        mRegisterAccountLayout.setOnRightWidgetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                mPhoneNum.setText("");
            }
        });
        // This call must come before setLeftLabel, which reads mStateCode. On its first call
        // setCountryEntity builds the default "+86" entity.
        setCountryEntity(null);
        mRegisterAccountLayout.setLeftLabel(mCountryEntity.mStateCode);
        mPhoneNum = mRegisterAccountLayout.getEditText();
        mPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The submit button is re-checked on every keystroke, before the early return
                // below. While mUpdateBtnUI is set, the watcher changes nothing else, so typing
                // cannot re-enable the get-code button during a countdown.
                refreshLoginBtnStatus();
                if (mUpdateBtnUI) {
                    return;
                }
                // The delete icon is shown only while the field holds text.
                if (!TextUtils.isEmpty(mPhoneNum.getText().toString())) {
                    mRegisterAccountLayout.setRightIconResource(R.drawable.quick_icon_delete);
                } else {
                    mRegisterAccountLayout.setRightIcon(null);
                }

                String fullPhoneNumber = getPhoneNumWithStateCode();
                // Validation runs on the full number including its calling code, such as
                // "+8613800000000". Depending on the result, the get-code button is enabled or
                // disabled, and the right label is set to "" or to null.
                if (CommonUtil.validMobileNumber(fullPhoneNumber)) {
                    String phoneWithoutPre = "";
                    if (!TextUtils.isEmpty(fullPhoneNumber) && fullPhoneNumber.startsWith(PHONE_PRE_CHINESE)) {
                        phoneWithoutPre = fullPhoneNumber.substring(PHONE_PRE_CHINESE_NUM);
                    } else {
                        phoneWithoutPre = fullPhoneNumber;
                    }

                    TextUtils.equals(mPhoneNumberFilled, phoneWithoutPre);
                    mGetVerification.setEnabled(true);
                    mRegisterAccountLayout.setRightLabel("");
                } else {
                    mRegisterAccountLayout.setRightLabel(null);
                    mGetVerification.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both buttons start disabled. refreshLoginBtnStatus enables submit, and the phone watcher
        // or the countdown enables get-code.
        mVerificationLoginTxt = (ShadowButton) mRootView.findViewById(R.id.verificationLoginTxt);
        mVerificationLoginTxt.setOnClickListener(this);
        mVerificationLoginTxt.setEnabled(false);
        mGetVerification = (TextView) mRootView.findViewById(R.id.getVerificationCode);
        mGetVerification.setOnClickListener(this);
        mGetVerification.setEnabled(false);

        LabelEditor verificationCode = (LabelEditor) mRootView.findViewById(R.id.editVerificationCode);
        mVerification = verificationCode.getEditText();
        mVerification.setInputType(InputType.TYPE_CLASS_NUMBER);
        mVerification.setGravity(Gravity.LEFT);
        mVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Returns early once the fragment is detached, because getString and the button
                // updates below need an attached fragment.
                if (getActivity() == null) {
                    return;
                }

                String verificationCode = mVerification.getText().toString().trim();
                // mStartedTimerNumber is reset to 0 by retryInputPhoneNumber. When it is positive,
                // a short code redraws the countdown if a timer exists and shows the resend text
                // if not. Otherwise a short code restores the get-code text.
                if (mStartedTimerNumber > 0) {
                    if (verificationCode.length() >= 4) {
                        mVerificationCodeFilled = verificationCode;
                        // resumeVerificationBtn(2) sets the submit label to account_login and
                        // re-runs refreshLoginBtnStatus. onClick submits only while that label
                        // matches account_login.
                        resumeVerificationBtn(2, false);
                    } else {
                        if (mTimer != null) {
                            // mUpdateBtnUI is set before the redraw, which also makes the phone
                            // watcher return early from now on.
                            mUpdateBtnUI = true;
                            updateTimeCountDownUIForButton();
                        } else {
                            mGetVerification.setText(getString(R.string.account_resend));
                        }
                        mVerificationLoginTxt.setEnabled(false);
                    }
                } else {
                    if (verificationCode.length() >= 4) {
                        mVerificationCodeFilled = verificationCode;
                        resumeVerificationBtn(2, false);
                    } else {
                        mGetVerification.setText(getString(R.string.account_getVerificationCode));
                        mVerificationLoginTxt.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // By this point mCountryEntity already exists, so the setCountryEntity(null) call inside
        // initCountryView leaves it unchanged.
        initCountryView();

        TextView subTitleView = (TextView) mRootView.findViewById(R.id.register_subtitle);
        // The subtitle row is collapsed (GONE) whenever the inherited mCustomSubTitle is empty or
        // null.
        if (!TextUtils.isEmpty(mCustomSubTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(mCustomSubTitle);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        // Called with false here and with true in onDestroy, so the two calls bracket the lifetime
        // of the fragment.
        CommonUtil.disableMulTaskButton(mAppContext, false);
        return mRootView;
    }

    @Override
    public View getFragmentContentView() {
        return mFragmentContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        HLogger.tag(TAG).d("onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        HLogger.tag(TAG).d("onResume()");
        super.onResume();

        // When the fragment comes back to the front with a field focused, the soft keyboard is
        // reopened 300 ms later for whichever view has focus at that moment.
        if (mPhoneNum.isFocused() || mVerification.isFocused()) {
            mFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showSoftInput(mAppContext, mActivity.getCurrentFocus());
                }
            }, 300);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HLogger.tag(TAG).d("onViewCreated");

        // The window-state accessibility event makes accessibility services treat the screen as
        // newly shown, so they pick up the title set just above.
        mActivity.setTitle(R.string.account_register_or_login);
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    protected void showNetworkErrorMsg(int stateCode, String errorMsg,
                                       int resId, Object proxyObj) {
        // call-super
        super.showNetworkErrorMsg(stateCode, errorMsg, resId, proxyObj);
    }

    /**
     * Resets the code flow so a new number can be entered. It cancels and drops the timer, sets
     * mStartedTimerNumber to 0 and mTimeCountDown back to 60, and focuses the number field.
     * resumeVerificationBtn(0) then restores the get-code text and re-checks the submit button.
     */
    @Override
    protected void retryInputPhoneNumber(boolean cleanErrorMsg) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStartedTimerNumber = 0;
        mTimeCountDown = COUNT_DOWN_SIXTY;
        mPhoneNum.requestFocus();
        if (cleanErrorMsg) {
            mRegisterAccountLayout.setRightLabel("");
        }
        resumeVerificationBtn(0, false);
    }

    @Override
    protected void retryInputEmail() {
    }

    @Override
    protected void retryInputValidateCode() {
        mVerification.requestFocus();
    }

    /**
     * Shows the privacy-policy link without an underline; its colour depends on mFromApp. A tap
     * opens CommonWebActivity with the "type" extra set to 100.
     */
    private class PrivacyPolicyClickableSpans extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (mFromApp == 2) {
                ds.setColor(mAppContext.getResources().getColor(R.color.commonres_color_0A8DFF));
            } else {
                ds.setColor(mAppContext.getResources().getColor(R.color.commonres_color_5079D9));
            }
        }

        @Override
        public void onClick(View widget) {
            // If the keyboard is showing, it is hidden first and the page opens after 300 ms.
            // Otherwise the page opens at once.
            if (CommonUtil.isKeyboardShowing(mActivity)) {
                // hide the keyboard first, then open the page after a short delay.
                CommonUtil.hiddenSoftInput(mAppContext, mActivity.getCurrentFocus());
                mFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, CommonWebActivity.class);
                        intent.putExtra("type", 100);
                        ArmsUtils.startActivity(intent);
                    }
                }, 300);
            } else {
                Intent intent = new Intent(mActivity, CommonWebActivity.class);
                intent.putExtra("type", 100);
                ArmsUtils.startActivity(intent);
            }
        }
    }

    /**
     * Same behaviour as PrivacyPolicyClickableSpans, except that the "type" extra is 101.
     */
    private class LegalStatementClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (mFromApp == 2) {
                ds.setColor(mAppContext.getResources().getColor(R.color.commonres_color_0A8DFF));
            } else {
                ds.setColor(mAppContext.getResources().getColor(R.color.commonres_color_5079D9));
            }
        }

        @Override
        public void onClick(View widget) {
            if (CommonUtil.isKeyboardShowing(mActivity)) {
                // hide the keyboard first, then open the page after a short delay.
                CommonUtil.hiddenSoftInput(mAppContext, mActivity.getCurrentFocus());
                mFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, CommonWebActivity.class);
                        intent.putExtra("type", 101);
                        ArmsUtils.startActivity(intent);
                    }
                }, 300);
            } else {
                Intent intent = new Intent(mActivity, CommonWebActivity.class);
                intent.putExtra("type", 101);
                ArmsUtils.startActivity(intent);
            }
        }
    }

    /**
     * Picks the title: REGISTER uses the register-or-login string. Otherwise, when
     * isShowLoginAndRegisterText holds, the title is mCustomTitle or a default; in all other cases
     * it is the login message. The cancel icon hides the keyboard and calls back with getLocalId()
     * and RESULT_OK.
     */
    private void initTitleBar() {
        if (mRootView == null) {
            return;
        }
        CustomTitleBar titleBar = (CustomTitleBar) mRootView.findViewById(R.id.register_title_bar);
        if (mRegisterType == RegisterType.REGISTER) {
            titleBar.setTitle(R.string.account_register_or_login);
        } else if (isShowLoginAndRegisterText()) {
            if (TextUtils.isEmpty(mCustomTitle)) {
                titleBar.setTitle(R.string.account_sms_register_login_txt);
            } else {
                titleBar.setTitle(mCustomTitle);
            }
        } else {
            titleBar.setTitle(R.string.account_login_message);
        }

        ImageView leftView = titleBar.getLeftView();
        if (leftView != null) {
            leftView.setImageResource(R.drawable.standard_icon_cancel_selector);
            titleBar.setLeftButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickAgent.onClick(v);
                    CommonUtil.hiddenSoftInput(mAppContext, mActivity.getCurrentFocus());
                    mActivity.back(getLocalId(), Activity.RESULT_OK);
                }
            });
        }
    }

    /**
     * Recomputes mRegisterType from mStartType, then forces REGISTER unless mBundleArgs contains
     * message_login set to true. It returns the login_phone extra, or null. Each key is removed
     * after it is read. Example: with mStartType 2 and a bundle of {message_login: true,
     * login_phone: "123"}, the first call gives SMS_LOGIN and "123". A second call gives REGISTER
     * and null.
     */
    private String getFragmentArgs() {
        String phone = null;
        boolean isSmsLogin = false;

        if (mStartType == 2) {
            // login fragment entrance from sms login button clicked;
            mRegisterType = RegisterType.SMS_LOGIN;
        } else {
            mRegisterType = RegisterType.REGISTER;
        }

        if (mBundleArgs != null) {
            if (mBundleArgs.containsKey("message_login")) {
                isSmsLogin = mBundleArgs.getBoolean("message_login");
                if (!isSmsLogin) {
                    mRegisterType = RegisterType.REGISTER;
                }

                // the flag is consumed once read.
                mBundleArgs.remove("message_login");
            } else {
                mRegisterType = RegisterType.REGISTER;
            }

            if (mBundleArgs.containsKey("login_phone")) {
                phone = mBundleArgs.getString("login_phone");
                // the prefilled number is consumed once read.
                mBundleArgs.remove("login_phone");
            }
        } else {
            mRegisterType = RegisterType.REGISTER;
        }
        HLogger.tag(TAG).d("isSmsLogin:" + isSmsLogin + " type:" + mRegisterType);
        return phone;
    }

    @Override
    public void onClick(View v) {
        ClickAgent.onClick(v);
        int id = v.getId();
        // The number is rebuilt and stripped on each tap, so a change of country since the last
        // tap is picked up. Login starts only while the button text equals account_login, which
        // resumeVerificationBtn(2) sets.
        if (id == R.id.verificationLoginTxt) {
            String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.GET_ACCOUNTS};

            mPhoneNumberFilled = getPhoneNumWithStateCode();
            formatMobileNumber();

            String phoneNumberText = mVerificationLoginTxt.getText().toString();
            if (getString(R.string.account_login).equals(phoneNumberText)) {
                CommonUtil.hiddenSoftInput(mAppContext, mActivity.getCurrentFocus());
                registerOrLoginByPhoneAndCode(mPhoneNumberFilled, mVerificationCodeFilled);
            }
        } else if (id == R.id.country_layout) {
            HLogger.tag(TAG).d("country layout click");
            // Request code 1 and the "selected_area" extra match the check in onActivityResult.
            // The current entity is passed so the chooser can show the current choice.
            Intent intent = new Intent();
            intent.setClass(mActivity, ChooseCountryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_area", mCountryEntity);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (id == R.id.getVerificationCode) {
            mPhoneNumberFilled = getPhoneNumWithStateCode();
            formatMobileNumber();
            // Validation here runs on the stripped number, so a "+86" entry is checked without its
            // prefix. updateProgressState(false) disables the get-code button before the request,
            // and the onError callback re-enables it.
            if (!TextUtils.isEmpty(mPhoneNumberFilled) &&
                    CommonUtil.validMobileNumber(mPhoneNumberFilled)) {
                updateProgressState(false);
                CommonUtil.hiddenSoftInput(mAppContext, mActivity.getCurrentFocus());
                requestVerificationCodeFromServer(mPhoneNumberFilled);
            }
        }
    }

    @Override
    protected void  startTimeCountDown() {

        mVerification.setText("");
        mVerification.setEnabled(true);
        mVerification.requestFocus();

        mTimer = new DisplayTimeCount(61000, 1000L,
                mVerification);
        mTimer.start();

        if (!mUpdateBtnUI) {
            mUpdateBtnUI = true;
            updateTimeCountDownUIForButton();
        }
    }

    /**
     * request verification code from server.
     */
    protected void requestVerificationCodeFromServer(String phoneNumber) {
        HLogger.tag(TAG).d("requestVerificationCodeFromServer()");
        // The cast requires the host to be a RegisterLoginActivity. If the account API is null,
        // the request is skipped silently and the get-code button stays disabled.
        IBDAccountAPI accountApi = ((RegisterLoginActivity) getActivity()).getAccountAPI();
        if (null == accountApi) {
            return;
        }
        accountApi.sendCode2(phoneNumber, 24, new SendCodeCallback() {
            @Override
            public void onSuccess(MobileApiResponse<SendCodeQueryObj> mobileApiResponse) {
                if (mFragmentHandler != null) {
                    // On success, message 20 is sent to the inherited mFragmentHandler, whose
                    // handling is defined outside this class.
                    mFragmentHandler.sendEmptyMessage(20);
                }
            }

            @Override
            public void onError(MobileApiResponse<SendCodeQueryObj> mobileApiResponse, int statusCode) {
                mGetVerification.setEnabled(true);
                // Status -1005 shows the generic network message; any other status shows errorMsg
                // from the response.
                if (statusCode == -1005) {
                    // Network not available.
                    ArmsUtils.makeText(mActivity, R.string.commonres_network_not_available, true);
                } else {
                    ArmsUtils.makeText(mActivity, mobileApiResponse.errorMsg, true);
                }
                HLogger.tag(TAG).d("----onError(): request verification code");
            }
        });
    }

    /**
     * Register or Login account use mobile(register) or account(login).
     *
     * @param account      account could be mobile(register) or account(login)
     * @param smsVerifyNum sms verify code
     */
    private void registerOrLoginByPhoneAndCode(final String account, final String smsVerifyNum) {
        // Sends the stripped number and the stored code. On success, the host gets RESULT_OK and
        // is finished if the fragment is still attached. Failures only show a toast, so every
        // field keeps its value for another try.
        IBDAccountAPI accountApi = ((RegisterLoginActivity) getActivity()).getAccountAPI();
        if (null == accountApi) {
            return;
        }

        accountApi.quickLogin(account, smsVerifyNum, null, new QuickLoginCallback() {
            @Override
            public void onSuccess(
                    MobileApiResponse<QuickLoginQueryObj> mobileApiResponse) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onError(
                    MobileApiResponse<QuickLoginQueryObj> mobileApiResponse, int statusCode) {
                if (statusCode == -1005) {
                    // Network not available.
                    ArmsUtils.makeText(mActivity, R.string.commonres_network_not_available, true);
                } else {
                    ArmsUtils.makeText(mActivity, mobileApiResponse.errorMsg, true);
                }

                HLogger.tag(TAG).d("----onError(): request verification code %s", statusCode);
            }
        });
    }

    private void updateProgressState(final boolean goLoginEnable) {
        // The enable change is posted to mBaseHandler instead of being applied directly, so it
        // runs on that handler's thread.
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                mGetVerification.setEnabled(goLoginEnable);
            }
        });
    }

    @Override
    protected void cleanProgressStatus() {
        refreshLoginBtnStatus();
    }

    @Override
    protected void resumeVerificationBtn(int whichBtn, boolean del) {
        HLogger.tag(TAG).d("resumeVerificationBtn() " + whichBtn);
        // Returns early when the fragment is not added or is detached, since the string lookups
        // and views would not be usable. The values mean: 0 restores the get-code text, 1 shows
        // resend and enables the button, and 2 sets the submit label. Every other value changes
        // only the submit button state.
        if (!isAdded() || isDetached()) {
            return;
        }
        switch (whichBtn) {
            case 0:
                mGetVerification.setText(R.string.account_getVerificationCode);
                break;

            case 1:
                mGetVerification.setText(R.string.account_resend);
                mGetVerification.setEnabled(true);
                break;

            case 2:
                mVerificationLoginTxt.setText(R.string.account_login);
                mVerificationLoginTxt.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }

        refreshLoginBtnStatus();
    }

    /**
     * Stops and drops the timer, then empties the code field. The submit button is enabled with
     * the get-code text, which replaces the account_login label that onClick checks. Its size
     * comes from converting the 18sp dimension from px to dip, and the result is passed to
     * setTextSize as sp.
     */
    public void cancel() {
        HLogger.tag(TAG).d("cancel()");

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mVerification.setText(null);
        mVerificationLoginTxt.setEnabled(true);
        mVerificationLoginTxt.setText(getString(R.string.account_getVerificationCode));
        float fontSize = CommonUtil.px2dip(mAppContext, getResources()
                .getDimensionPixelSize(R.dimen.commonres_font_18sp));
        mVerificationLoginTxt.setTextSize(fontSize);
    }

    @Override
    protected void updateTimeCountDownUIForButton() {
        // The inherited mIsToDestroy flag makes this a no-op during teardown.
        if (mIsToDestroy) {
            return;
        }

        String btnText = "";
        // For example, mTimeCountDown 42 formats the countdown string with 42 and keeps the button
        // disabled. At 0 or below, the button shows resend and is enabled again.
        if (mTimeCountDown > 0) {
            btnText = String.format(getString(R.string.account_resendCountDownTimer),
                    mTimeCountDown);
            mGetVerification.setEnabled(false);
        } else {
            btnText = getString(R.string.account_resend);
            mGetVerification.setEnabled(true);
        }
        mGetVerification.setText(btnText);

        // The 14sp dimension is converted from px back to dip, then applied in dip units. At
        // density 2, 28 px becomes 14.
        int fontSize = CommonUtil.px2dip(mAppContext, getResources().getDimensionPixelSize(R.dimen.commonres_font_14sp));
        mGetVerification.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    @Override
    public void onDestroy() {
        HLogger.tag(TAG).d("onDestroy()");
        // Undoes the disableMulTaskButton(false) call made in onCreateView.
        CommonUtil.disableMulTaskButton(mAppContext, true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        HLogger.tag(TAG).d("onDestroyView()");
        super.onDestroyView();
        // Cancelling here stops further ticks once the views are gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        HLogger.tag(TAG).d("onDetach()");
        super.onDetach();
    }

    @Override
    protected int getLocalId() {
        // Passed to mActivity.back by the title bar's cancel button.
        return 2;
    }

    /**
     * The entity must be stored before the two label updates, because both read mCountryEntity.
     */
    private void updateCountryInfo(SectionListItem entity) {
        setCountryEntity(entity);
        updateCountryName();
        updateCountryCode();
    }

    /**
     * The first call builds the default entity (name from account_countryName, header "Z", code
     * "+86") and ignores its argument. Later calls replace the entity only with a non-null one, so
     * a null result from the chooser keeps the previous country.
     */
    private void setCountryEntity(SectionListItem entity) {
        if (mCountryEntity == null) {
            mCountryEntity = new SectionListItem();
            mCountryEntity.mCountryName = getString(R.string.account_countryName);
            mCountryEntity.mHeaderLetter = "Z";
            mCountryEntity.mStateCode = "+86";
            return;
        }

        if (entity != null) {
            mCountryEntity = entity;
        }
    }

    private void updateCountryName() {
        mChooseCountry.setRightLabel(mCountryEntity.mCountryName);
    }

    private void updateCountryCode() {
        mRegisterAccountLayout.setLeftLabel(mCountryEntity.mStateCode);
    }

    /**
     * A code starting with "+86" is joined to the number directly, and any other code is joined
     * with a space. For example, "+86" and "138" give "+86138", while "+44" and "7700" give "+44
     * 7700".
     */
    private String getPhoneNumWithStateCode() {
        String codeStatePhone = mCountryEntity.mStateCode;
        if (!codeStatePhone.startsWith(PHONE_PRE_CHINESE)) {
            codeStatePhone += " ";
        }

        return codeStatePhone + mPhoneNum.getText().toString();
    }

    private void formatMobileNumber() {
        // Removes the first three characters, so "+8613800000000" becomes "13800000000". Numbers
        // without that prefix are left as they are.
        if (!TextUtils.isEmpty(mPhoneNumberFilled) && mPhoneNumberFilled.startsWith(PHONE_PRE_CHINESE)) {
            mPhoneNumberFilled = mPhoneNumberFilled.substring(3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HLogger.tag(TAG).d("onActivityResult, request:" + requestCode + " result:" + resultCode + " intent:" + data);
        // Returns early if there is no result intent. Otherwise the chosen entity is read from the
        // "area" extra, which assumes the extras bundle is non-null.
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SectionListItem entity = (SectionListItem) data.getExtras().getSerializable("area");
            // Focus moves only when an entity came back. After that the country labels are updated
            // and the submit button is re-checked.
            clearFocusForEdit(entity != null);
            updateCountryInfo(entity);
            refreshUIStatus();
        }
    }

    /**
     * Shows the country name on the right, and makes the row tap-only so it cannot be edited as
     * text.
     */
    private void initCountryView() {
        setCountryEntity(null);
        mChooseCountry.setRightLabel(mCountryEntity.mCountryName);
        // need set right icon;
        mChooseCountry.setShowRightWidget(true);
        mChooseCountry.setEditable(false);
    }

    private void refreshUIStatus() {
        refreshLoginBtnStatus();
    }

    /**
     * Submit is enabled only when the full number is non-empty and validates, the trimmed code has
     * at least four characters, and the checkbox is ticked. Any one failure disables it.
     */
    private void refreshLoginBtnStatus() {
        String phoneNum = getPhoneNumWithStateCode();
        String VerificationCode = mVerification.getText()
                .toString().trim();

        if (!TextUtils.isEmpty(phoneNum) && CommonUtil.validMobileNumber(phoneNum) && VerificationCode.length() >= 4 &&
                mLegalPrivacy.isChecked()) {
            mVerificationLoginTxt.setEnabled(true);
        } else {
            mVerificationLoginTxt.setEnabled(false);
        }
    }

    /**
     * When isClean is true, focus goes to the first empty field: the number, then the code. If
     * both are filled, both fields lose focus. When isClean is false, nothing changes.
     */
    private void clearFocusForEdit(boolean isClean) {
        if (isClean) {
            boolean isEmptyPhone = TextUtils.isEmpty(mPhoneNum.getText());
            if (isEmptyPhone) {
                if (!mPhoneNum.isFocused()) {
                    mPhoneNum.requestFocus();
                }
                mVerification.clearFocus();
            } else {
                boolean isEmptyCode = TextUtils.isEmpty(mVerification.getText());
                if (isEmptyCode) {
                    if (!mVerification.isFocused()) {
                        mVerification.requestFocus();
                    }
                    mPhoneNum.clearFocus();
                } else {
                    mPhoneNum.clearFocus();
                    mVerification.clearFocus();
                }
            }
        }
    }
}
