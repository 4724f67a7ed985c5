/*
 * Base class for the fragments hosted by RegisterLoginActivity in the account sign-in flow. It
 * reads start options from an argument Bundle, shows toasts through the host activity, and runs a
 * verification-code countdown whose ticks and finish call abstract button hooks that subclasses
 * implement. UI work reaches the fragment through FragmentHandler, which maps message codes to
 * overridable, mostly empty hooks. onDestroyView clears the pending queue and sets mIsToDestroy,
 * so messages handled after that show no toast. onCreate must run before any toast or
 * handler-driven call, because those paths go through mActivity.
 */
package com.mitara.giant.account.mvp.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    private static final int RETRY_INPUT_PHONE = 1;
    protected static final int DELAY_MILLISECOND = 800;
    protected static final int INTERVAL_SECONDS = 30000;      // 倒计时频率:间隔时间;
    protected static final int SEND_VERIFICATION_CODE = 0;    // 发送验证码
    protected static final int RESEND_VERIFICATION_CODE = 1;  // 重新发送验证码
    protected static final int REGISTER_LOGIN = 2;            // 普通的注册或者登录
    protected static final int NETWORK_DISCONNECTED = 5;      // 网络连接错误
    protected static final int NETWORK_TIME_OUT = 6;          // 网络超时
    private static final String TAG = "BaseFragment";
    private static final int RETRY_INPUT_EMAIL = 2;
    private static final int RETRY_INPUT_VALIDATE_CODE = 3;

    protected Bundle mBundleArgs;

    protected String mUID;
    protected String mTicket;

    protected String mCustomTitle;

    protected String mCustomSubTitle;

    protected String mCustomTips;

    /**
     * Countdown currently driving the verification button; DisplayTimeCount.onFinish resets it to
     * null.
     */
    protected DisplayTimeCount mTimer;
    /**
     * Gates both onTick's UI refresh and onFinish's button reset. onFinish clears it, so a
     * finished timer restores the button only once.
     */
    protected boolean mUpdateBtnUI = false;
    protected boolean mIsToDestroy = false;
    protected boolean mSingClickClock = false;
    protected boolean mAccountInfoModifyLocked = false;

    protected RegisterLoginActivity mActivity;
    protected Context mAppContext;
    protected Handler mBaseHandler;
    protected Handler mFragmentHandler = new FragmentHandler(this);
    /**
     * Seconds shown on the button. Each DisplayTimeCount constructor overwrites it and every tick
     * decrements it.
     */
    protected int mTimeCountDown = 60;

    /**
     * Counts the DisplayTimeCount instances constructed by this fragment; nothing here decrements
     * it.
     */
    protected int mStartedTimerNumber = 0;

    // 启动fragment的方式
    protected int mStartType = 1;
    /**
     * Both start values keep their default of 1 until updateStartParams finds the matching Bundle
     * key.
     */
    protected int mFromApp = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCurrentAccount runs before mActivity is assigned, so it cannot rely on the host
        // activity or the app context.
        setCurrentAccount();
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type. Every later use of mActivity, mAppContext and mBaseHandler depends on it.
        mActivity = (RegisterLoginActivity) getActivity();
        mAppContext = mActivity.getApplicationContext();
        mBaseHandler = mActivity.getBaseHandler();
    }

    /**
     * Calls getFragmentContentView, which returns null here unless a subclass overrides it.
     */
    protected void updateFragmentSize() {
        getFragmentContentView();
    }

    protected abstract int getLocalId();

    protected abstract void updateTimeCountDownUIForButton();

    protected abstract void resumeVerificationBtn(int type, boolean isForce);

    protected void showVerificationCode() {
    }

    protected void retryInputPhoneNumber(boolean mobile) {
    }

    protected void retryInputEmail() {
    }

    protected void retryInputValidateCode() {
    }

    protected void startTimeCountDown() {
    }

    protected void cleanProgressStatus() {

    }

    protected void updateAvatar() {
    }

    protected void showSmsLoginDialog() {

    }

    protected boolean isShowLoginAndRegisterText() {
        return false;
    }

    protected String getVerifyCodeFromString(String msg) {
        return null;
    }

    public View getFragmentContentView() {
        return null;
    }

    /**
     * Stores the Bundle and at once reapplies its start options, so call it before anything reads
     * mStartType, mFromApp or the custom texts.
     */
    public void setBundleArgs(Bundle bundleArgs, Bundle mLastBundle) {
        mBundleArgs = bundleArgs;
        updateStartParams();
    }

    private void updateStartParams() {
        // Each key is copied only when present, so a missing key keeps the previous value: 1 for
        // the ints, null for the texts. A null Bundle changes nothing.
        if (mBundleArgs != null) {
            if (mBundleArgs.containsKey("start_type")) {
                mStartType = mBundleArgs.getInt("start_type");
            }
            if (mBundleArgs.containsKey("param_from")) {
                mFromApp = mBundleArgs.getInt("param_from");
            }
            if (mBundleArgs.containsKey("param_title")) {
                mCustomTitle = mBundleArgs.getString("param_title");
            }
            if (mBundleArgs.containsKey("param_subtitle")) {
                mCustomSubTitle = mBundleArgs.getString("param_subtitle");
            }
            if (mBundleArgs.containsKey("param_loginTips")) {
                mCustomTips = mBundleArgs.getString("param_loginTips");
            }
        }
    }

    public String getModifyFlag() {
        String modifyFlag = null;
        // Returns null when no Bundle has been set or when it has no modify_flag entry.
        if (null != mBundleArgs) {
            modifyFlag = mBundleArgs.getString("modify_flag");
        }
        return modifyFlag;
    }

    /**
     * @param content  同 Toast#makeText(Context, CharSequence, int)
     * @param duration 同 Toast#makeText(Context, CharSequence, int)
     */
    protected void showToast(String content, int duration) {
        // Empty or null content is only logged; any other text is handed to the host activity's
        // showToast.
        if (!TextUtils.isEmpty(content)) {
            mActivity.showToast(content);
        } else {
            HLogger.tag(TAG).i("showToast, content is null");
        }
    }

    public int getCurrentId() {
        return getLocalId();
    }


    protected void showNetworkErrorMsg(int errorNo, String errorMsg, int from, Object origMsg) {

        HLogger.tag(TAG).i("showNetworkErrorMsg, errorNo:" + errorNo + " info:" + errorMsg);

        // Message 15 carrying errorMsg is sent for every errorNo; from and origMsg are unused.
        if (null != mFragmentHandler) {
            mFragmentHandler.obtainMessage(15, errorMsg).sendToTarget();
        }

    }

    @Override
    public void onDestroyView() {

        // Set before the queue is cleared, so the handler paths that check it skip toasts for a
        // view being torn down.
        mIsToDestroy = true;

        if (null != mFragmentHandler) {
            // A null token removes every pending callback and message, so none of them runs
            // against the destroyed view.
            mFragmentHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroyView();
    }

    /**
     * Countdown for the verification-code button. It writes the enclosing fragment's
     * mTimeCountDown and mStartedTimerNumber and calls its abstract button hooks.
     */
    public class DisplayTimeCount extends CountDownTimer {

        private EditText validationCode = null;
        private int mOrigionCount;

        public DisplayTimeCount(long millisInFuture, long countDownInterval, EditText editText) {
            super(millisInFuture, countDownInterval);
            validationCode = editText;
            // The cast applies before the division. For example, 60000 ms gives 60 - 1 = 59, the
            // value that onFinish restores.
            mOrigionCount = (int) millisInFuture / 1000 - 1;
            mTimeCountDown = mOrigionCount;
            mStartedTimerNumber ++;
        }

        @Override
        public void onFinish() {

            // Without mUpdateBtnUI the finish is ignored, and mTimer and mTimeCountDown keep their
            // values.
            if (!mUpdateBtnUI) {
                return;
            }

            // Skips the button reset once the fragment is detached or has no activity.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            mUpdateBtnUI = false;

            // Button state is 2 when the trimmed code field holds at least four characters, so
            // "12345" gives 2 and "12" gives 1. With no field, SEND_VERIFICATION_CODE (0) is
            // passed instead.
            int buttonStatusType = 1;
            if (validationCode != null) {
                if (validationCode.getText().toString().trim().length() >= 4) {
                    buttonStatusType = 2;
                }
                resumeVerificationBtn(buttonStatusType, true);
            } else {
                resumeVerificationBtn(BaseFragment.SEND_VERIFICATION_CODE, true);
            }
            mTimer = null;
            mTimeCountDown = mOrigionCount;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            HLogger.tag(TAG).d("onTick() " + mUpdateBtnUI + " " + mTimeCountDown);
            // The count drops even when the UI flag is off, so it keeps pace with the timer. With
            // a 60000 ms timer starting at 59, the first tick refreshes with 59 and then leaves
            // 58.
            if (mUpdateBtnUI) {
                updateTimeCountDownUIForButton();
            }
            mTimeCountDown--;
        }
    }

    public void beginLogOut() {
        HLogger.tag(TAG).i("beginLoggedOut()");
        // Each call starts a new background thread, which keeps the server logout off the calling
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                logOutFromServer();
            }
        }).start();
    }

    private void logOutFromServer() {}

    private void setCurrentAccount() {
    }

    private void removeAccountFromLocal() {
        HLogger.tag(TAG).i("removeAccountFromLocal");
        // Reports RESULT_OK and closes the host activity; this is reached through handler message
        // 0.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    private Intent getResultIntent() {
        return new Intent();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Once the fragment is
     * collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<BaseFragment> wrBaseFragment;

        public FragmentHandler(BaseFragment baseFragment) {
            wrBaseFragment = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment baseFragment = wrBaseFragment.get();
            if (baseFragment == null) {
                return;
            }
            // The what codes are plain numbers, so senders must use exactly these values; any
            // other code is ignored.
            switch (msg.what) {
                case 5:
                    baseFragment.updateAvatar();
                    break;
                case 0:
                    baseFragment.removeAccountFromLocal();
                    break;
                case 16:
                    baseFragment.cleanProgressStatus();
                    switch (msg.arg1){
                        case RETRY_INPUT_PHONE:
                            int code = msg.arg2;
                            // For the phone retry, an arg2 of NETWORK_DISCONNECTED or
                            // NETWORK_TIME_OUT passes false and any other value passes true; for
                            // example, arg2 of 6 gives false.
                            int isNetError = (code== NETWORK_DISCONNECTED || code == NETWORK_TIME_OUT) ? 0 : 1;
                            baseFragment.retryInputPhoneNumber(isNetError == 0?false:true);
                            break;
                        case RETRY_INPUT_EMAIL:
                            baseFragment.retryInputEmail();
                            break;
                        case RETRY_INPUT_VALIDATE_CODE:
                            baseFragment.retryInputValidateCode();
                            break;
                        default:
                            break;
                    }
                    // A disconnected network ends here without a toast, after the retry hook has
                    // already run. A timeout still shows msg.obj.
                    if (msg.arg2 == NETWORK_DISCONNECTED) {
                        return;
                    }
                    // msg.obj must be a String, or the cast throws.
                    if (null != msg.obj&& !baseFragment.mIsToDestroy) {
                        baseFragment.showToast((String) msg.obj, Toast.LENGTH_SHORT);
                    }
                    break;
                case 15:
                    if (null != msg.obj && !baseFragment.mIsToDestroy) {
                        baseFragment.showToast((String) msg.obj, Toast.LENGTH_SHORT);
                    }
                    break;
                case 20:
                    baseFragment.startTimeCountDown();
                    break;
                case 22:
                    baseFragment.showVerificationCode();
                    break;
                case 43:
                    baseFragment.showSmsLoginDialog();
                    break;
                default:
                    break;
            }
        }
    }

    protected void startActivityWithExtraAnim(Context context, Intent intent, int requestCode, boolean needSlient) {
        if (context instanceof Activity) {
            // Uses the fragment's startActivityForResult so the result comes back to this
            // fragment. A non-Activity context starts nothing.
            startActivityForResult(intent, requestCode);
            // overridePendingTransition must follow the start call directly to replace the default
            // transition. true slides in from the right; false pops up.
            if (needSlient) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
            }
        }
    }

    /**
     * The enter pair moves in from the right and out to the left; the exit pair below mirrors it.
     */
    public int getEnterEnterAnim() {
        return R.anim.in_from_right;
    }

    public int getEnterExitAnim() {
        return R.anim.out_to_left;
    }

    public int getExitEnterAnim() {
        return R.anim.in_from_left;
    }

    public int getExitExitAnim() {
        return R.anim.out_to_right;
    }
}
