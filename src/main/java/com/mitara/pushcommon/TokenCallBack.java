/*
 * Turns the raw reply Intent into a TokenResult and hands it to onToken, so subclasses read code,
 * reason and token rather than Intent extras.
 */
package com.mitara.pushcommon;

import android.content.Context;
import android.content.Intent;

import com.mitara.pushcommon.core.IntentResultListener;
import com.mitara.pushcommon.core.PushLogger;
import com.mitara.pushcommon.bean.TokenResult;

public abstract class TokenCallBack implements IntentResultListener {
    @Override
    public void onResult(Context context, Intent intent) {
        PushLogger.log("TokenCallBack", "result " + intent);
        String token = intent.getStringExtra("token");

        // Defaults to -1 when the reply has no "code" extra; token and reason are null when
        // absent.
        int code = intent.getIntExtra("code", -1);
        String reason = intent.getStringExtra("reason");
        TokenResult tokenResult = new TokenResult(code, reason);
        tokenResult.setToken(token);

        onToken(tokenResult);
    }

    /**
     * 获取token
     *
     * @param result token
     */
    public abstract void onToken(TokenResult result);
}
