/*
 * Framework config module: it sets the Retrofit configuration, adds AppLifecyclesImpl to the app
 * lifecycle, and registers activity callbacks. Those callbacks pass create, resume and pause to
 * TTHelper and count started activities, so the Wi-Fi link is reconnected each time the app comes
 * to the foreground.
 */
package com.mitara.giant.assistantclient.home.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ConfigModule;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.tt.TTHelper;

import java.util.List;

/**
 * 框架全局配置
 */
public final class GlobalConfiguration implements ConfigModule {

    /**
     * Count of activities started but not yet stopped; 0 means none is visible. Example: A starts
     * (0 to 1, reconnect), B starts (1 to 2), A stops (2 to 1), and no reconnect happens because
     * the count never reached 0.
     */
    private int mFgActivityCount = 0;

    /**
     * 使用 {@link GlobalConfigModule.Builder} 给框架配置一些配置参数
     */
    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        // RetrofitConfigImpl leaves the builder as it is.
        builder.retrofitConfiguration(new RetrofitConfigImpl());
    }


    /**
     * 使用 {@link AppLifecycles} 在 Application 的生命周期中注入一些操作
     */
    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppLifecyclesImpl());
    }

    /**
     * 使用 {@link Application.ActivityLifecycleCallbacks} 在 Activity 的生命周期中注入一些操作
     */
    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                TTHelper.onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The check comes before the increment, so reconnect runs on the first start after
                // launch and on each return from the background.
                if (mFgActivityCount == 0) {
                    // App 切换到前台
                    WifiConnectManager.getInstance(activity).reconnect();
                }
                mFgActivityCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                TTHelper.onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                TTHelper.onActivityPause(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Paired with the increment in onActivityStarted; when it returns to 0, the next
                // start counts as coming to the foreground.
                mFgActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * 空实现，不注册 {@link FragmentManager.FragmentLifecycleCallbacks}
     */
    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
    }
}
