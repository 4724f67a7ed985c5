/*
 * Works as a pass-through screen that closes itself as soon as its data step runs. When AppManager
 * tracks more than one activity, it goes back to the previous one. When only one is tracked, it
 * opens the home route through ARouter and finishes, so Back cannot return here.
 */
package com.mitara.giant.commonres.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.mitara.giant.commonres.R;

public class UpdateNotifyActivity extends BaseAutoSizeActivity {

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.commonres_activity_update_notify;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Example: with two tracked activities, the size 2 exceeds 1 and onBackPressed runs; with
        // only one, the home route opens instead.
        if (AppManager.getAppManager().getActivityList().size() > 1) {
            onBackPressed();
        } else {
            ARouter.getInstance().build("/app/activity/HomeActivity").navigation();
            // Finishing after the navigation removes this screen from the back stack.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.UpdateNotifyActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Left empty: nothing is injected for this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
