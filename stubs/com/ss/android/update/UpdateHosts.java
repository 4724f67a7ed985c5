// Stand-in for the app-update SDK (not served): maps the update server's host through the app's host setting.
package com.ss.android.update;

import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;

final class UpdateHosts {
    private UpdateHosts() {
    }

    static String resolve(String url) {
        return RetrofitUrlManager.getInstance().fetchUrl(url);
    }
}
