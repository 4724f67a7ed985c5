/*
 * Builds the user-instructions consent dialog and records the user's answer.
 * createUserInstructionsDialog inflates a layout holding a WebView, wraps it in a non-cancelable
 * dialog with agree and disagree buttons, and passes both to initWebView. initWebView starts
 * loading the instructions page and shows and resizes the dialog itself once the page finishes
 * loading. saveUserAllow writes the choice to the shared config, to a sticky event and to a
 * preference, and readUserAllow reads that preference back.
 */
package com.mitara.giant.assistantclient.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.utils.DisplayUtil;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.DataHelper;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.commonres.activity.CommonWebActivity;
import com.mitara.giant.commonres.dialog.CommonDialog;
import com.mitara.giant.commonsdk.bean.event.UserAllowEvent;
import com.mitara.giant.commonsdk.core.CommonConfig;

import org.greenrobot.eventbus.EventBus;

public class InitUtil {
    /**
     * Resolved once, when the class is first loaded, from the first implementation the service
     * loader finds; every dialog loads this same page.
     */
    private static final String URL_USER_ACK = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getUserInstruction();

    public static CommonDialog createUserInstructionsDialog(Context context, DialogInterface.OnClickListener disAgree, DialogInterface.OnClickListener agree) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_instructions_content, null);
        WebView userack = (WebView) view.findViewById(R.id.privacy_webview);
        CommonDialog dialog = new CommonDialog.Builder(context).setTitle(R.string.user_instruction)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.commonres_disagree, disAgree)
                .setPositiveButton(R.string.commonres_agree, agree).create();
        // Loading starts here, and the dialog becomes visible only from the page-finished
        // callback, so a page that never finishes leaves it hidden unless the caller shows it.
        initWebView(userack, dialog);
        return dialog;
    }

    private static void initWebView(WebView webView, CommonDialog dialog) {
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setBlockNetworkLoads(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        // With caching off, each dialog fetches the current page instead of a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is shown first and its window attributes are changed afterwards. For
                // example, a 2000 by 1080 pixel screen gives a height of (int)(2000*0.7)=1400 and
                // a width of (int)(1080*0.9)=972.
                dialog.show();
                int screenHeight = DisplayUtil.getScreenHeight(NCAppContext.getIns().getContext());
                int screenWidth = DisplayUtil.getScreenWidth(NCAppContext.getIns().getContext());
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.height = (int) (screenHeight * 0.7);
                params.width = (int) (screenWidth * 0.9);
                dialog.getWindow().setAttributes(params);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation inside the dialog opens in a separate web activity,
                // started from the top activity. Returning true keeps this WebView on the
                // instructions page. If no activity is on top, the click is dropped.
                Intent intent = new Intent(NCAppContext.getIns().getContext(), CommonWebActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", url);
                Activity activity = AppManager.getAppManager().getTopActivity();
                if (activity != null) {
                    activity.startActivity(intent);
                }
                return true;
            }
        });
        webView.loadUrl(URL_USER_ACK);
    }

    public static boolean readUserAllow(Context context) {
        // Reads the same preference key that saveUserAllow writes.
        return DataHelper.getBooleanSF(context, "showed_user_instructions");
    }

    /**
     * 保存勾选状态
     *
     * @param allow
     */
    public static void saveUserAllow(boolean allow) {
        // The choice is kept in three places: the in-memory config, a sticky event, and the
        // persisted preference that readUserAllow reads.
        CommonConfig.getInstance().setUserAllow(allow);
        // Posted sticky so subscribers that register later still receive the event.
        EventBus.getDefault().postSticky(new UserAllowEvent(allow));
        // Written through the application context, so saving does not need a caller's context.
        DataHelper.setBooleanSF(AppLifecyclesImpl.getApp(),
                "showed_user_instructions", allow);
    }
}
