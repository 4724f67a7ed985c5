/*
 * Shows the privacy policy page in the same layout the legal statement screen uses, titled with
 * the privacy policy string. The URL comes from the product params service, and the WebView is
 * configured and loaded during onCreateView. onDestroy detaches and destroys the WebView. For
 * locales whose country is JP and whose font scale is above 1.1, the title text is shrunk.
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
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.mitara.giant.account.R;
import com.mitara.giant.account.utils.CommonUtil;
import com.mitara.giant.commonres.view.CustomTitleBar;

public class PrivacyPolicyFragment extends BaseFragment {
    public static final String TAG = "PrivacyPolicyFragment";

    private ScrollView mFragmentView;
    private String mUrl = null;
    private WebView mWebview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用布局，内容都一样
        View view = inflater.inflate(R.layout.legal_privacy_content, container, false);
        // Read before initWebView, whose loadUrl uses it.
        mUrl = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getPrivacyPolicyUrl();
        initTitleBar(view);
        initFragmentView(view);
        initWebView(view);
        return view;
    }

    private void initTitleBar(View root) {
        CustomTitleBar titlebar = (CustomTitleBar) root.findViewById(R.id.legal_privacy_title_bar);
        titlebar.setTitle(R.string.commonres_privacy_policy);
        TextView titleView = titlebar.getTitleView();
        float fontScale = CommonUtil.getCurrentFontScale();
        // Applies only above a 1.1 font scale with country JP. The title size becomes (t / f) *
        // 1.1 / f, where t is CommonUtil.px2dip of the 20sp dimension and f is the font scale.
        // With t = 20 and f = 1.3 that is 20 / 1.3 * 1.1 / 1.3 ≈ 13.0 sp, which setTextSize scales
        // by f again to about 16.9.
        if (fontScale > 1.1f && getResources().getConfiguration().locale.getCountry().equals("JP")){
            // mAppContext is already set, because BaseFragment.onCreate runs before onCreateView.
            float titleFontSize = CommonUtil.px2dip(mAppContext, getResources().getDimensionPixelSize(R.dimen.commonres_font_20sp));
            titleView.setTextSize((titleFontSize / fontScale) * 1.1f/fontScale);
        }
        titlebar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                if (mActivity != null) {
                    mActivity.back(getLocalId(), REGISTER_LOGIN);
                }
            }
        });
    }

    private void initWebView(View root) {
        // WebView
        mWebview = (WebView) root.findViewById(R.id.experience_plan_info);
        // Same file and form restrictions as the legal statement screen, with JavaScript enabled;
        // the cache mode is left at the WebView default.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        loadUrl();
    }

    private void initFragmentView(View rootView) {
        mFragmentView = (ScrollView) rootView.findViewById(R.id.fragment_content);
        // Needs mFragmentView assigned first, since updateFragmentSize goes through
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
            // Detached from its parent before destroy, so no layout keeps a destroyed WebView.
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
        return 9;
    }

    @Override
    protected void updateTimeCountDownUIForButton() {

    }

    @Override
    protected void resumeVerificationBtn(int type, boolean isForce) {

    }
}
