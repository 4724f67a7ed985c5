/*
 * Turns the raw reply Intent delivered through IntentResultListener into a PushEnableResult and
 * passes it to the subclass's abstract onResult overload.
 */
package com.mitara.pushcommon;

import android.content.Context;
import android.content.Intent;

import com.mitara.pushcommon.core.IntentResultListener;
import com.mitara.pushcommon.core.PushLogger;
import com.mitara.pushcommon.bean.PushEnableResult;

public abstract class PushEnableCallBack implements IntentResultListener {

    @Override
    public void onResult(Context context, Intent result) {
        PushLogger.log("PushEnableCallBack", "result " + result);
        // A missing "enable" extra counts as enabled, a missing "code" becomes -1, and a missing
        // "reason" is null.
        boolean enable = result.getBooleanExtra("enable", true);

        int code = result.getIntExtra("code", -1);
        String reason = result.getStringExtra("reason");
        PushEnableResult pushEnableResult = new PushEnableResult(code, reason);
        pushEnableResult.setEnable(enable);

        onResult(pushEnableResult);
    }

    /**
     * 返回是否开启
     *
     * @param result result
     */
    public abstract void onResult(PushEnableResult result);
}
