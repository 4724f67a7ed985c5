/*
 * Declares a routable provider whose single method takes a Bundle and may throw JSONException.
 */
package com.mitara.giant.commonservice.videocall;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONException;

public interface VideoCallService extends IProvider {
    void startCallingService(Bundle bundle) throws JSONException;
}
