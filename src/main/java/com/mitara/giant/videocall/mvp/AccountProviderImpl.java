/*
 * Starts and stops the account observer service using the context stored by init; init must run
 * before start.
 */
package com.mitara.giant.videocall.mvp;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitara.giant.commonservice.videocall.AccountProvider;

@Route(path = "/videoCall/service/AccountObserverService", name = "AccountObserverService")
public class AccountProviderImpl implements AccountProvider {
    private Context mContext;
    /**
     * Set only by start, so calling stop before any start does nothing.
     */
    private Intent serviceIntent;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void startAccountObserverService() {
        // A new intent is built on each call, and stop uses the latest one.
        serviceIntent = new Intent(mContext, AccountObserverService.class);
        mContext.startService(serviceIntent);
    }

    @Override
    public void stopAccountObserverService() {
        if (serviceIntent != null) {
            mContext.stopService(serviceIntent);
        }
    }
}
