/*
 * Shows the OAuth login page in a WebView, keeps navigation on the login host, and turns the
 * authorization code the page sends back into a token and a user profile. The page calls
 * loginResult through the JavaScript interface. That method posts the code to the token endpoint
 * on a background thread, then fetches user info with the returned access token. It merges the
 * profile into the token JSON and reports through OAuthManager.onGetResult, which hands the result
 * to the delegate on the main thread. A back press reports a cancel, and the activity finishes
 * after every login attempt.
 */
package com.mimemex.viomioauthlib;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    WebView mWebView;
    View vProcess;
    View layout_retry;
    View back;
    View retry;
    /**
     * onReceivedError sets this flag, and onPageFinished reads it and then clears it, so the retry
     * layout stays visible only after a load that failed.
     */
    boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mWebView = findViewById(R.id.id_webview);
        vProcess = findViewById(R.id.v_process);
        back = findViewById(R.id.back);
        layout_retry = findViewById(R.id.layout_retry);
        retry = findViewById(R.id.retry);
        if (getActionBar() != null)
            getActionBar().hide();

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setBackgroundColor(0); // 设置背景色
        WebViewUtil.setsetting(this, mWebView.getSettings());
        // With LOAD_NO_CACHE, the first load and every retry fetch the login page from the
        // network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        layout_retry.setVisibility(View.GONE);

        back.setOnClickListener(v -> onBackPressed());

        // A retry dims the button and shows the progress bar before reloading. If the reload fails
        // again, onReceivedError restores full alpha and shows the retry layout.
        retry.setOnClickListener((v) -> {
            retry.setAlpha(0.6f);
            vProcess.setVisibility(View.VISIBLE);
            mWebView.reload();
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.v("onPageFinished");
                // The flag is read before it is reset, so an error during this load keeps the
                // retry layout shown while the next load starts clean.
                layout_retry.setVisibility(isError ? View.VISIBLE : View.GONE);
                isError = false;
                vProcess.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String des, String failingUrl) {
                LogUtil.v("onReceivedError errorCode:" + errorCode + " description:" + des + " failingUrl:" + failingUrl);

                isError = true;
                if (retry == null) {
                    return;
                }
                retry.setAlpha(1.0f);
                layout_retry.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.v("data", "shouldOverrideUrlLoading:" + url);
                // Every navigation is consumed, because the method returns true. Only URLs whose
                // host matches the login host for the current environment are loaded into this
                // WebView, and other URLs are not opened at all. A URL with no host gives a null
                // host, and equalsIgnoreCase returns false for null.
                String host = Uri.parse(url).getHost();
                String loginHost = OAuthManager.getInstance().isDev ?
                        "superadministration-test.vendor.example" :
                        "oauth2.vendor.example";
                if (loginHost.equalsIgnoreCase(host)) {
                    view.loadUrl(url);
                }
                return true;

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.v("WebView", "newProgress:" + newProgress);
                if (vProcess == null) {
                    return;
                }
                // Animates the bar from its current width to the progress fraction of the screen
                // width. For example, progress 40 on a 1080-pixel screen targets (int)(0.4 * 1080)
                // = 432 pixels.
                ValueAnimator anim = android.animation.ValueAnimator.ofInt(((ConstraintLayout.LayoutParams) vProcess.getLayoutParams()).width, (int) (newProgress * 1.f / 100.f * getResources().getDisplayMetrics().widthPixels));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (vProcess == null) {
                            return;
                        }
                        // The 200 ms animation can outlast the activity, so updates stop once it
                        // is finishing or destroyed.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        int newWidth = (int) animation.getAnimatedValue();
                        ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) vProcess.getLayoutParams());
                        lp.width = newWidth;

                        vProcess.setLayoutParams(lp);
                        // Only progress 100 makes the target equal the screen width, so the final
                        // frame of that animation hides the bar; any smaller width keeps it
                        // visible.
                        if (newWidth == getResources().getDisplayMetrics().widthPixels) {
                            vProcess.setVisibility(View.GONE);

                        } else {
                            vProcess.setVisibility(View.VISIBLE);

                        }
                    }
                });
                anim.setDuration(200);
                anim.start();
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page reaches loginResult through the name "mimemexBridge".
        mWebView.addJavascriptInterface(new WebJavaScriptInterface(), "mimemexBridge");


        // Builds the authorize URL for the current environment, with appId as client_id, so setup
        // must have run first. The parameters come after "#/", which puts them in the URL
        // fragment.
        String url = (OAuthManager.getInstance().isDev ?
                "http://superadministration-test.vendor.example/oauth2/index.html#/" :
                "https://oauth2.vendor.example/index.html#/")
                + "?response_type=code&client_id=" + OAuthManager.getInstance().appId
                + "&redirect_uri=&scope=base_user&state=&source=h5";

        mWebView.loadUrl(url);


    }

    @Override
    public void onBackPressed() {
        // The code -1 goes to onOAuthFail, because only code 100 counts as success.
        OAuthManager.getInstance().onGetResult(-1, "cancel", "");
        finish();
    }

    /**
     * WebView calls methods of this class on a background thread, not the main thread.
     */
    final class WebJavaScriptInterface {
        @JavascriptInterface
        public void loginResult(String code) {
            LogUtil.v("loginResult:" + code);
            // The token and profile requests block, so they run on AsyncTask's shared pool.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        StringBuilder stb = new StringBuilder(HttpConnectUtil.getUrl(OAuthManager.getInstance().isDev));
                        stb.append("auth-web/services/oauth/getAccessToken.json");
                        String url = stb.toString();
                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("grantType", "authorization_code");
                        jsonParam.put("code", code);
                        jsonParam.put("clientId", OAuthManager.getInstance().appId);
                        jsonParam.put("clientSecret", OAuthManager.getInstance().appSecrect);
                        jsonParam.put("redirectUri", "");
                        Response response = HttpConnectUtil.postJSync(url, jsonParam.toString());

                        // The body is read before the status check so it can be passed on as the
                        // failure message. A non-200 status or an empty body reports the HTTP
                        // status. A body without access_token reports -3, and any throwable
                        // reports -2.
                        String result = response.body().string();
                        int errorCode = response.code();
                        LogUtil.v("gettoken:" + errorCode);
                        if (errorCode != 200 || TextUtils.isEmpty(result)) {
                            OAuthManager.getInstance().onGetResult(errorCode, result, "");
                        } else {
                            JSONObject res = new JSONObject(result);
                            if (res.has("access_token")) {
                                getUserInfo(res.getString("access_token"), res);
                            } else {
                                OAuthManager.getInstance().onGetResult(-3, result, "");
                            }

                        }

                    } catch (Throwable e) {
                        OAuthManager.getInstance().onGetResult(-2, e.getMessage(), "");
                        e.printStackTrace();

                    }
                    // Reached after every outcome, success or failure, so one login attempt always
                    // closes the page.
                    finish();
                }
            });

        }

        /**
         * Runs on the pool thread. On code 100 it copies each result field into the token JSON
         * with its key lowercased and headimgurl renamed to avatar. For example,
         * {"access_token":"t"} plus result {"NickName":"a","headImgUrl":"u"} gives
         * {"access_token":"t","nickname":"a","avatar":"u"}. A profile key overwrites a token key
         * with the same lowercased name. Other outcomes report the inner code and desc, the HTTP
         * status and body, or -4 for any throwable.
         */
        void getUserInfo(String accessToken, JSONObject tokenInfo) {
            try {
                Response response = OAuthManager.getInstance().requestUserInfo(accessToken);
                int errorCode = response.code();

                String json = response.body().string();
                LogUtil.v(json);
                if (errorCode != 200 || TextUtils.isEmpty(json)) {
                    OAuthManager.getInstance().onGetResult(errorCode, json, "");
                    return;
                }
                JSONObject res = new JSONObject(json);

                // If mobBaseRes is absent, optJSONObject returns null and the next line throws,
                // which ends in the -4 report.
                JSONObject obj = res.optJSONObject("mobBaseRes");
                int errcode = obj.getInt("code");
                String desc = obj.getString("desc");
                JSONObject resultData = obj.getJSONObject("result");

                if (errcode == 100) {

                    Iterator<String> iterator = resultData.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object data = resultData.get(key);

                        if (key.equalsIgnoreCase("headimgurl")) {
                            key = "avatar";
                        }
                        tokenInfo.put(key.toLowerCase(), data);
                    }
                    OAuthManager.getInstance().onGetResult(errcode, desc, tokenInfo.toString());
                } else {
                    OAuthManager.getInstance().onGetResult(errcode, desc, "");

                }

                LogUtil.v(json);
            } catch (Throwable e) {
                OAuthManager.getInstance().onGetResult(-4, e.getMessage(), "");
                e.printStackTrace();

            }

        }


    }
}
