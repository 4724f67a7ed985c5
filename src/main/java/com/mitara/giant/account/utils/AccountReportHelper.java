package com.mitara.giant.account.utils;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the outcome of a login attempt: where it started and "success", "fail" or "null"
 * (cancelled).
 */
public class AccountReportHelper {
    public static final String EVENT_LOGIN = "login_result";

    public static void reportLogInEvent(String from, String result) {
        JSONObject params = new JSONObject();
        try {
            params.put("from", from);
            params.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogNewUtils.onEventV3(EVENT_LOGIN, params);
    }
}
