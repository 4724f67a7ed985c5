/*
 * Listens for connectivity broadcasts and posts the current network state. Because the event is
 * sticky, a subscriber that registers later still receives the last state.
 */
package com.mitara.giant.commonsdk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mitara.giant.commonsdk.bean.event.NetEvent;
import com.mitara.giant.commonsdk.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the network state as a sticky {@link NetEvent} on each connectivity change.
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().postSticky(new NetEvent(NetworkUtil.isNetworkConnected(context)));
        }
    }
}
