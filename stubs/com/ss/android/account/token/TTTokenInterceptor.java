// Stand-in for the account SDK (not served): adds the session token header to requests for the token hosts.
package com.ss.android.account.token;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.ss.android.token.TTTokenManager;

import java.util.ArrayList;
import java.util.List;

public class TTTokenInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        String token = TTTokenManager.getToken();
        if (TextUtils.isEmpty(token) || !TTTokenManager.isTokenHost(Uri.parse(request.getUrl()).getHost())) {
            return chain.proceed(request);
        }
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header(TTTokenManager.TOKEN_HEADER, token));
        return chain.proceed(request.newBuilder().headers(headers).build());
    }
}
