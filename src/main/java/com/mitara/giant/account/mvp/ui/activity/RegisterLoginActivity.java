/*
 * Hosts the register and login flow as fragments swapped by FragmentHelper, and hands those
 * fragments the account API, a shared Handler and the back logic. initData creates the account API
 * and FragmentHelper, then queues a start message instead of switching at once, so the first
 * fragment switch happens on a later pass of the message loop after initData returns. BaseHandler
 * turns queued messages into fragment switches, toasts or a nickname result. It holds the activity
 * only weakly, so a queued message does not keep a destroyed activity alive. back either switches
 * to another fragment or ends the activity with RESULT_CANCELED.
 */
package com.mitara.giant.account.mvp.ui.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.fragment.FragmentHelper;

import java.lang.ref.WeakReference;

@Route( path = "/account/activity/RegisterLoginActivity")
public class RegisterLoginActivity extends BaseAutoSizeActivity {

    /**
     * The platform FragmentManager from getFragmentManager, not the androidx one; FragmentHelper
     * is built on it.
     */
    protected FragmentManager mFragmentManager;
    private FragmentHelper mFragmentHelper;

    IBDAccountAPI mAccountApi;
    /**
     * Created along with the activity and bound to the looper of the thread that constructs it,
     * normally the main thread. Its messages and posted runnables run there.
     */
    public BaseHandler mBaseHandler = new BaseHandler(this);

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.account_activity_register_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        mAccountApi = BDAccountDelegate.createBDAccountApi(getApplicationContext());
        mFragmentManager = getFragmentManager();

        mFragmentHelper = new FragmentHelper(mFragmentManager);
        // Sending a message instead of calling switchFragment directly defers the first switch,
        // request -1 and result 2, until initData has returned.
        mBaseHandler.sendEmptyMessage(BaseHandler.MSG_SWITCH_FRAGMENT_TYPE_START);
    }

    /**
     * Posts to mBaseHandler so callers on any thread can request a toast; the toast itself runs on
     * the handler's thread.
     */
    public void showToast(final String message) {
        mBaseHandler.post(new Runnable() {
            @Override
            public void run() {
                ArmsUtils.makeText(RegisterLoginActivity.this, message);
            }
        });
    }
    /**
     * initData must run first, because mFragmentHelper is null until then.
     */
    public void switchFragment(int reqCode, int resultCode, Bundle data) {
        mFragmentHelper.switchFragment(reqCode, resultCode, data);
    }
    public Handler getBaseHandler() {
        return mBaseHandler;
    }
    public IBDAccountAPI getAccountAPI() {
        return  mAccountApi;
    }

    /**
     * Example: back(3, 1) asks FragmentHelper to switch, while back(-1, 2) or back(2, 0) sets
     * RESULT_CANCELED and finishes, because both codes must be above zero to switch.
     */
    public void back(int reqCode, int resultCode) {
        HLogger.tag(TAG).d("back, current:" + reqCode + " target:" + resultCode);
        if (resultCode > 0 && reqCode > 0) {
            switchFragment(reqCode, resultCode, null);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace start and end calls surround each lifecycle super call. onWindowFocusChanged
        // records only the start.
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.account.mvp.ui.activity.RegisterLoginActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference is its only
     * link.
     */
    private static class BaseHandler extends Handler {
        public static final int MSG_SWITCH_FRAGMENT_TYPE_SUCCESS = 0;
        public static final int MSG_SWITCH_FRAGMENT_TYPE_START = 3;
        public static final int MSG_ACTIVITY_HIDEN_FRAGMENT = 4;

        public static final int MSG_ACTIVITY_MODIFY_NICKNAME = 7;

        public static final int MSG_ACTIVITY_SHOW_TOAST_RES = 8;
        public static final int MSG_ACTIVITY_SHOW_TOAST_TEXT = 9;

        WeakReference<RegisterLoginActivity> wrBaseActivity;

        public BaseHandler(RegisterLoginActivity activity) {
            wrBaseActivity = new WeakReference<RegisterLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            RegisterLoginActivity baseActivity = wrBaseActivity.get();
            if (baseActivity != null) {
                switch (msg.what) {
                    case MSG_SWITCH_FRAGMENT_TYPE_SUCCESS: {
                        Bundle data = (Bundle) msg.obj;
                        break;
                    }
                    case MSG_SWITCH_FRAGMENT_TYPE_START: {
                        // First switch of the flow, passing -1 as request code and 2 as result
                        // code with no data.
                        baseActivity.switchFragment(-1, 2, null);
                        break;
                    }
                    case MSG_ACTIVITY_HIDEN_FRAGMENT: {
                        break;
                    }
                    case MSG_ACTIVITY_SHOW_TOAST_RES: {
                        int res = msg.arg1;
                        // msg.obj must hold an Integer string resource id, or the cast fails. The
                        // resolved text is then posted again through showToast rather than shown
                        // directly here.
                        String message = baseActivity.getString((int) msg.obj);
                        baseActivity.showToast(message);
                        break;
                    }
                    case MSG_ACTIVITY_SHOW_TOAST_TEXT: {
                        String message = (String) msg.obj;
                        // A null or empty string shows no toast.
                        if(!TextUtils.isEmpty( message )) {
                            baseActivity.showToast( message );
                        }
                        break;
                    }
                    case MSG_ACTIVITY_MODIFY_NICKNAME: {
                        String ret= (String) msg.obj;
                        // Sets RESULT_CANCELED for a null or empty nickname, otherwise RESULT_OK
                        // with the value under the "nickname" extra. The activity is not finished
                        // here.
                        if(TextUtils.isEmpty( ret )) {
                            baseActivity.setResult( RESULT_CANCELED );
                        }else {
                            final Intent intent = new Intent();
                            intent.putExtra( "nickname", ret );
                            baseActivity.setResult(RESULT_OK, intent);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

}
