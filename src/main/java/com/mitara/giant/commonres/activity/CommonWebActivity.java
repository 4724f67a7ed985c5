/*
 * Shows a web page in a WebView inside a titled screen, with a progress bar and a retry layout for
 * load failures. initData takes the target URL from the launching Intent, either a URL the caller
 * passed or one fetched from the product params service, then sets up the WebView and loads the
 * page. The WebChromeClient and WebViewClient callbacks share the title bar, progress bar, error
 * layout and WebView, and switch between the page and the error layout as titles and errors
 * arrive. Back presses walk the WebView history before closing the screen, and lifecycle calls are
 * forwarded to the WebView.
 */
package com.mitara.giant.commonres.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.jess.arms.base.BaseAutoSizeActivity;
import com.jess.arms.di.component.AppComponent;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonres.view.CustomTitleBar;

/**
 * Implements OnClickListener so that the retry image can use this activity's onClick.
 */
public class CommonWebActivity extends BaseAutoSizeActivity implements View.OnClickListener {
    /**
     * Values for the WEB_PARAMS_TYPE extra. Only URL_TYPE_CUSTOM reads the WEB_PARAMS_URL extra;
     * each of the other values looks up its URL from IProductParamsService.
     */
    public static final int URL_TYPE_CUSTOM = 1;
    public static final int URL_TYPE_PRIVACY_POLICY = 100;//隐私政策
    public static final int URL_TYPE_USER_AGREEMENT = 101;//用户协议
    public static final int URL_TYPE_USING_HELP = 102;//应用帮助页
    public static final int URL_TYPE_BIND_AGREEMENT = 103;//绑定协议
    public static final int URL_TYPE_SDK_LIST = 104;//第三方插件
    public static final int URL_TYPE_PERMISSION_LIST = 105;//权限申请列表
    /**
     * Intent extra keys read in initData. A missing type extra gives 0, which matches no case, so
     * no page is loaded.
     */
    public static final String WEB_PARAMS_TYPE = "type";
    public static final String WEB_PARAMS_URL = "url";
    /**
     * onReceivedHttpError reacts only to these two exact status codes, so a 404 or a 503, for
     * example, leaves the page visible.
     */
    public static final int HTTP_ERROR_400 = 400;
    public static final int HTTP_ERROR_500 = 500;

    private CustomTitleBar mTitleBar;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private LinearLayout mErrorTipLayout;
    private ImageView mRetryBtn;

    /**
     * Target URL. It stays null when the type is unknown, and a null or empty value skips loading.
     */
    private String mUrl;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Layout id for this screen; the view ids looked up in initData and initTitleBar belong to
        // this layout.
        return R.layout.commonres_activity_common_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The title bar is bound first because the chrome client writes titles to mTitleBar once
        // loading starts at the end of this method.
        initTitleBar();
        int type = getIntent().getIntExtra(WEB_PARAMS_TYPE, 0);
        switch (type) {
            case URL_TYPE_CUSTOM:
                mUrl = getIntent().getStringExtra(WEB_PARAMS_URL);
                break;
            case URL_TYPE_PRIVACY_POLICY:
                // Example: type 100 takes the privacy policy URL from the first
                // IProductParamsService that ClaymoreServiceLoader.loadFirst returns.
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getPrivacyPolicyUrl();
                break;
            case URL_TYPE_USER_AGREEMENT:
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getUserAgreementPolicyUrl();
                break;
            case URL_TYPE_USING_HELP:
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getUsingHelpUrl();
                break;
            case URL_TYPE_BIND_AGREEMENT:
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getBindAgreementUrl();
                break;
            case URL_TYPE_SDK_LIST:
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getSDKListUrl();
                break;
            case URL_TYPE_PERMISSION_LIST:
                mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getPermissionUrl();
                break;
            // Example: an Intent without a type extra gives 0 and lands here, so mUrl stays null
            // and loadUrl is never called.
            default:
                break;
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mWebView = (WebView) findViewById(R.id.common_web_webview);
        mErrorTipLayout = (LinearLayout) findViewById(R.id.webview_error_tip_layout);
        mRetryBtn = (ImageView) findViewById(R.id.error_retry_img);
        // A click on the retry image goes to this activity's onClick, which reloads the page.
        mRetryBtn.setOnClickListener(this);

        // Settings and clients are installed before loadUrl, so the first load already reports
        // progress, titles and errors.
        initWebView();
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存，只从网络获取数据
        webSettings.setAppCacheEnabled(true);// 是否使用缓存
        webSettings.setBlockNetworkLoads(false);// 是否阻止从网络加载资源
        webSettings.setAllowFileAccess(false); // 禁止webview访问文件数据
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true); // 支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true); // 适应宽屏
        webSettings.setDomStorageEnabled(true); // 支持DOM存储
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // An HTTPS page may not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every title is shown in the title bar before it is checked for error markers.
                mTitleBar.setTitle(title);
                // A title containing any of these markers counts as a failed page, but the error
                // layout is shown for it only below API 23. On those versions the platform does
                // not call the WebResourceRequest overloads of onReceivedError and
                // onReceivedHttpError. Any other title shows the WebView again and hides the error
                // layout, which is how a successful retry clears the error view.
                if (title.contains("Error") || title.contains("404") || title.contains("500")
                        || title.contains("找不到网页") || title.contains("网页无法打开")) {
                    if (Build.VERSION.SDK_INT < 23) {
                        mErrorTipLayout.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorTipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is written straight to the bar.
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is shown when a page starts and hidden when it finishes, so each new
                // navigation shows it again.
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The platform also calls this for subresource requests, and there is no
                // main-frame check here, so a 400 or 500 on any request swaps in the error layout.
                int statusCode = errorResponse.getStatusCode();
                if (HTTP_ERROR_400 == statusCode || HTTP_ERROR_500 == statusCode) {
                    mErrorTipLayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the top-level page switches to the error layout; failed images
                // or scripts are ignored.
                if (request.isForMainFrame()) {
                    mErrorTipLayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1,
                                        String s2, String s3, long l) {
                // The first parameter is the download URL. It is handed to an ACTION_VIEW Intent
                // so that another app handles the file; the user agent, content disposition, MIME
                // type and length are not used.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(s));
                startActivity(intent);
            }
        });
    }

    private void initTitleBar() {
        mTitleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        // The title bar's back button goes through onBackPressed, so it also steps back through
        // the page history first.
        mTitleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        if (view.getId() == R.id.error_retry_img) {
            // Visibility is not changed here. The next title or error callback decides whether the
            // page or the error layout is shown.
            mWebView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back within the WebView while it has history; the activity closes only from the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // ActivityAgent.onTrace is called with true before the superclass work and with false
        // after it, bracketing the traced lifecycle method.
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onResume", true);
        super.onResume();
        // Resume and pause are forwarded so the WebView resumes and pauses its processing along
        // with the activity.
        mWebView.onResume();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // destroy releases the WebView, so it must not be used after this point.
            mWebView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.mitara.giant.commonres.activity.CommonWebActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Left empty: nothing is injected for this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
