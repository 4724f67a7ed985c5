package com.mitara.giant.assistantclient;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.giantoslib.common.base.BaseAppContext;
import com.bytedance.giantoslib.common.base.GBaseApplication;
import com.jess.arms.base.App;
import com.jess.arms.base.ClientAppContext;
import com.jess.arms.base.delegate.AppDelegate;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.component.AppComponent;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The Application: the app context for the giantoslib layer, and the MVP framework's delegate that
 * runs every module's ConfigModule and AppLifecycles named in the manifest.
 */
public class AssistantApplication extends GBaseApplication implements App {

    /**
     * The route tables of every module. A build with the arouter-register plugin finds them by
     * scanning the dex files; here they are registered by name before ARouter.init. A module left
     * out of the build has no route class, and its names are skipped.
     */
    static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_account",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_account",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_kidsmode",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_kidsmode",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_screencastcontroller",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_screencastcontroller",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_toolbox",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_toolbox",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_videocall",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_videocall",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_wirelesscontroller",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_wirelesscontroller",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$module_wirelessscreen",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$module_wirelessscreen",
    };

    private AppDelegate mAppDelegate;

    @NonNull
    @Override
    public BaseAppContext createAppContext(@NonNull Context context) {
        return new ClientAppContext(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mAppDelegate = new AppDelegate(base);
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before any AppLifecycles.onCreate: they inject and navigate through ARouter.
        initRouter();
        mAppDelegate.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppDelegate.onTerminate(this);
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppDelegate.getAppComponent();
    }

    /** The AppLifecycles of every module that started. */
    public List<AppLifecycles> getAppLifecycles() {
        return mAppDelegate.getAppLifecycles();
    }

    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : ROUTE_CLASSES) {
                if (isInBuild(name)) {
                    register.invoke(null, name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("arouter-api has no LogisticsCenter.register(String)", e);
        }
        ARouter.init(this);
    }

    private static boolean isInBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
