/*
 * Plugs the app into the framework's global configuration. It supplies the Retrofit configurator
 * and the AppLifecyclesImpl delegate, and adds activity callbacks. Those callbacks forward create,
 * resume and pause to TTHelper and count started activities, so the Wi-Fi link reconnects whenever
 * the app comes back to the foreground.
 */
package com.mitara.giant.assistantclient.app;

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
 * app全局配置信息在此配置
 */
public final class GlobalConfiguration implements ConfigModule {

    /**
     * Counts activities that have been started but not yet stopped; zero means no activity is
     * visible.
     */
    private int mFgActivityCount = 0;

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        builder.retrofitConfiguration(new RetrofitConfigImpl());
    }

    /**
     * The added delegate receives the application lifecycle calls, including onCreate, where push
     * and background initialization start.
     */
    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // AppLifecycles 的所有方法都会在baseApplication 的对应的生命周期中被调用,所以在对应的方法中可以初始化一些调用对象
        // 需要手动把它加入到 lifecycles 中
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                TTHelper.onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The check runs before the increment. The first start, and any start after all
                // activities were stopped, finds zero and reconnects. For example, A starts (0 to
                // 1, reconnect), B starts (1 to 2), A stops (2 to 1).
                if (mFgActivityCount == 0) {
                    // 此时处于后台.回到前台时重连wifi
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
                // Balances the increment in onActivityStarted; the next start after this reaches
                // zero triggers a reconnect.
                mFgActivityCount--;
                if (mFgActivityCount == 0) {
                    // do nothing
                }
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
     * No fragment callbacks are registered.
     */
    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {

    }
}
