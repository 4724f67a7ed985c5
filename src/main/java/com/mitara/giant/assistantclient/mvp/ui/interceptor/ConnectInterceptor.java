/*
 * An ARouter interceptor that checks the path of each navigation. The two paths in the constants
 * go through only while BindDeviceManager reports a connected TV. Otherwise it starts
 * BindDevicesActivity with the blocked path in two extras and interrupts the original navigation.
 * Every other path continues unchanged.
 */
package com.mitara.giant.assistantclient.mvp.ui.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitara.giant.commonconnect.bind.BindDeviceManager;

/**
 * The remote mirror and kids mode screens need a bound TV that is connected. Without one the
 * navigation goes to the bound-devices screen, which opens the original screen once connected.
 */
@Interceptor(priority = 1)
public class ConnectInterceptor implements IInterceptor {
    private static final String CAST_CONTROLLER = "/screencastController/activity/CastControllerActivity";
    private static final String TEENAGER = "/kidsMode/activity/TeenagerActivity";

    private Context mContext;

    @Override
    public void init(Context context) {
        // Kept from init so process can reach BindDeviceManager and has a fallback context for the
        // redirect.
        mContext = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        if ((CAST_CONTROLLER.equals(path) || TEENAGER.equals(path))
                && !BindDeviceManager.getInstance(mContext).isConnected()) {
            // Prefers the caller's context from the postcard; a navigation started without one
            // uses the context given at init.
            Context context = postcard.getContext() != null ? postcard.getContext() : mContext;
            ARouter.getInstance().build("/app/activity/BindDevicesActivity")
                    .withString("path", path)
                    .withString("bind_connect_target", path)
                    .navigation(context);
            // Interrupting stops the blocked screen from opening; the redirect has already been
            // started above.
            callback.onInterrupt(new HandlerException("No bound TV connected, " + path + " goes to BindDevicesActivity"));
            return;
        }
        // Passes the postcard on unchanged.
        callback.onContinue(postcard);
    }
}
