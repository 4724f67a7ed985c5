package com.mitara.giant.kidsmode.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jess.arms.base.delegate.AppLifecycles;

/**
 * Keeps the Application for the kids-mode module; the framework runs it at app start.
 */
public class AppLifecyclesImpl implements AppLifecycles {
    private static Application mApp;

    public static Application getApp() {
        return mApp;
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        mApp = application;
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
