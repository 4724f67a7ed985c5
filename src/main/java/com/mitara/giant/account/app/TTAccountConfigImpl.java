/*
 * Supplies the account SDK's configuration: host, application context, feature flags and helper
 * objects. The network bridge turns the SDK's TTHeader lists into legacy headers and runs requests
 * through AccountNetworkUtils. It then converts each SsResponse back into a TTResponse. The
 * monitor forwards events and the user and session to AppLog. Each call to getNetwork, getMonitor,
 * getIBdTruing or getISec builds a new object.
 */
package com.mitara.giant.account.app;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.account.INetWork;
import com.bytedance.sdk.account.utils.IMonitor;
import com.mitara.giant.account.net.AccountNetworkUtils;
import com.ss.android.TTAccountConfig;
import com.ss.android.TTHeader;
import com.ss.android.TTResponse;
import com.ss.android.account.dbtring.IBdTruing;
import com.ss.android.account.sec.IAccountSec;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTAccountConfigImpl implements TTAccountConfig {
    @Override
    public Context getApplicationContext() {
        return NCAppContext.Companion.getApplication();
    }

    @Override
    public String host() {
        return "api.example";
    }

    @Override
    public INetWork getNetwork() {
        // Every method converts headers with convertHeader, delegates to AccountNetworkUtils and
        // turns the result into a TTResponse with convertResponse; exceptions propagate to the
        // SDK.
        return new INetWork() {
            @Override
            public TTResponse executeGet(int timeout, String url, final List<TTHeader> header) throws Exception {
                SsResponse sSresponse = AccountNetworkUtils.executeGet(timeout, url, convertHeader(header));
                return convertResponse(sSresponse);
            }

            @Override
            public TTResponse executePost(int timeout, String url, Map<String, String> params, final List<TTHeader> header) throws Exception {
                List<BasicNameValuePair> pairs = new ArrayList<>();
                // Copies the form params into name-value pairs in the map's iteration order.
                Iterator iter = params.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    pairs.add(new BasicNameValuePair((String)entry.getKey(), (String)entry.getValue()));
                }

                SsResponse sSresponse = AccountNetworkUtils.executePost(timeout, url, pairs, convertHeader(header));
                return convertResponse(sSresponse);
            }

            @Override
            public int checkResponseException(Context context, Throwable e) {
                if (e instanceof HttpResponseException) {
                    // An HTTP 503 maps to -19 and any other HTTP status exception maps to -16. Any
                    // throwable that is not an HttpResponseException maps to 0.
                    return ((HttpResponseException) e).getStatusCode() == 503 ? -19 : -16;
                }
                return 0;
            }

            @Override
            public TTResponse postFile(int timeout, String url, Map<String, String> params, String paramFileKey, String filePath, final List<TTHeader> header) throws Exception {
                SsResponse sSresponse = AccountNetworkUtils.postFile(timeout, url,paramFileKey,filePath,params,null,convertHeader(header));
                return convertResponse(sSresponse);
            }
        };
    }

    /**
     * Returns an empty list for null or empty input and skips null entries, so the result is never
     * null.
     */
    private List<Header> convertHeader(List<TTHeader> header) {
        List<Header> list = new ArrayList<>();
        if (header != null && !header.isEmpty()) {
            for (TTHeader h : header) {
                if (h != null) {
                    list.add(new BasicHeader(h.getName(), h.getValue()));
                }
            }
        }
        return list;
    }

    /**
     * A null response gives null. A response without raw() keeps url "" and status -1, for example
     * a body-only response becomes ("", -1, headers, body). The body is cast to String, so a body
     * of another type throws ClassCastException.
     */
    private TTResponse convertResponse(SsResponse sSresponse) {
        if (sSresponse != null) {
            String url = "";
            int statusCode = -1;
            if (sSresponse.raw() != null) {
                url = sSresponse.raw().getUrl();
                statusCode = sSresponse.raw().getStatus();
            }
            List<TTHeader> headers = new ArrayList<>();
            List<com.bytedance.retrofit2.client.Header> responseHeaders = sSresponse.headers();
            if (responseHeaders != null && responseHeaders.size() > 0) {
                for (com.bytedance.retrofit2.client.Header h : responseHeaders) {
                    if (h != null) {
                        headers.add(new TTHeader(h.getName(), h.getValue()));
                    }
                }
            }
            return new TTResponse(url,statusCode,headers, (String) sSresponse.body());
        }

        return null;
    }

    @Override
    public IMonitor getMonitor() {
        return new IMonitor() {
            @Override
            public void onEvent(String label, JSONObject json) {
                AppLogNewUtils.onEventV3(label, json);
            }

            @Override
            public void setAppLogInfo(long user_id, String ssid) {
                // Later AppLog events carry this user id and session key.
                AppLog.setUserId(user_id);
                AppLog.setSessionKey(ssid);
            }
        };
    }

    @Override
    public IBdTruing getIBdTruing() {
        // The returned instance is not initialised here; its init must be called before
        // showVerifyDialog.
        return new BdTruingImpl();
    }

    @Override
    public IAccountSec getISec() {
        return new AccountSecImpl();
    }

    /**
     * This flag and the next two are constants, always true: save login info, multi-login and
     * secure captcha.
     */
    @Override
    public boolean isSaveLoginInfo() {
        return true;
    }

    @Override
    public boolean isSupportMultiLogin() {
        return true;
    }

    @Override
    public boolean isSecureCaptchaEnabled() {
        return true;
    }

}
