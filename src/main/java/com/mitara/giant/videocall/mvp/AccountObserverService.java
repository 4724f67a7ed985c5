/*
 * A started Service that, from onCreate to onDestroy, listens on the app-local broadcast bus for
 * ACCOUNT_ACTION. For each intent it logs the sign-in flag and the user id. The receiver is
 * registered in onCreate and removed in onDestroy, so it lives only as long as the service.
 */
package com.mitara.giant.videocall.mvp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.giantoslib.common.utils.log.HLogger;

/**
 * Runs while the home screen is up and follows the account the account module announces to the
 * video call (sign-in and sign-out, with the user id).
 */
public class AccountObserverService extends Service {
    public static final String ACCOUNT_ACTION = "com.mitara.giant.videocall.Account";

    private final BroadcastReceiver mAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras log as false and 0, so a broadcast without them reads as signed out
            // with user id 0.
            HLogger.tag("VideoCallLog").d("account is_login=" + intent.getBooleanExtra("is_login", false)
                    + " user_id=" + intent.getLongExtra("user_id", 0));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(mAccountReceiver, new IntentFilter(ACCOUNT_ACTION));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAccountReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding yields no interface and the service has to be started.
        return null;
    }
}
