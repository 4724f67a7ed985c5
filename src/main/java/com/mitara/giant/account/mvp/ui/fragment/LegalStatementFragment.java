/*
 * Shows the user agreement page inside the shared legal/privacy layout. onCreateView fetches the
 * URL from the product params service, wires the title bar's back button to the host activity,
 * records the scroll view and loads the page into a WebView. onDestroy detaches and destroys that
 * WebView. The countdown hooks inherited from BaseFragment are empty here.
 */
package com.mitara.giant.account.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.mitara.giant.account.R;
import com.mitara.giant.commonres.view.CustomTitleBar;

public class LegalStatementFragment extends BaseFragment {
    public static final String TAG = "AccountsLegalStatementFragment";

    private ScrollView mFragmentView;
    private String mUrl = null;
    private WebView mWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legal_privacy_content, container, false);
        // Fetched before initWebView because loadUrl reads mUrl there.
        mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getUserAgreementPolicyUrl();
        initTitleBar(view);
        initFragmentView(view);
        initWebView(view);
        return view;
    }

    private void initTitleBar(View root) {
        CustomTitleBar titlebar = (CustomTitleBar) root.findViewById(R.id.legal_privacy_title_bar);
        titlebar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                if (mActivity != null) {
                    // Navigates back, passing this fragment's id and REGISTER_LOGIN to the host.
                    // Nothing happens if mActivity has not been set.
                    mActivity.back(getLocalId(), REGISTER_LOGIN);
                }
            }
        });
    }

    private void initWebView(View root) {
        // WebView
        mWebview = (WebView) root.findViewById(R.id.experience_plan_info);
        // Form data is not saved, network loads are allowed, file access and file-URL access are
        // turned off, and JavaScript runs.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each load fetch from the network rather than from cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadUrl();
    }

    private void initFragmentView(View rootView) {
        mFragmentView = (ScrollView) rootView.findViewById(R.id.fragment_content);
        // mFragmentView is assigned first because updateFragmentSize reads it through
        // getFragmentContentView.
        updateFragmentSize();
    }

    @Override
    public View getFragmentContentView() {
        return mFragmentView;
    }

    private void loadUrl() {
        if (mWebview != null) {
            mWebview.loadUrl(mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            // The WebView is removed from its parent before destroy, so the view tree no longer
            // holds a destroyed view.
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
            }
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }

    @Override
    protected int getLocalId() {
        return 8;
    }

    @Override
    protected void updateTimeCountDownUIForButton() {

    }

    @Override
    protected void resumeVerificationBtn(int type, boolean isForce) {

    }
}
