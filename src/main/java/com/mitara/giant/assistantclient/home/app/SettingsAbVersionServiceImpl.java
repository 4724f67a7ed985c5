/*
 * Passes the AB SDK version from the settings SDK on to TeaAgent.
 */
package com.mitara.giant.assistantclient.home.app;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.SettingsAbReportService;
import com.ss.android.common.applog.TeaAgent;

public class SettingsAbVersionServiceImpl implements SettingsAbReportService {
    @Override
    public void setAbSDKVersion(String abSDKVersion) {
        // A null or empty version is dropped without calling TeaAgent.
        if(TextUtils.isEmpty(abSDKVersion))
        {
            return;
        }
        TeaAgent.setAbSDKVersion(abSDKVersion);
    }
}
