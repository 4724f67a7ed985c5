// Stand-in for the push SDK's AppProvider (not served): holds the Application the push SDK was started with.
package com.ss.android.message;

import android.app.Application;

public class AppProvider {
    private static volatile Application sApp;

    public static Application getApp() {
        return sApp;
    }

    public static void initApp(Application app) {
        sApp = app;
    }
}
