/*
 * Passes a non-empty AB version string on to TeaAgent; null or empty input is ignored.
 */
package com.mitara.giant.assistantclient.app;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.SettingsAbReportService;
import com.ss.android.common.applog.TeaAgent;

public class SettingsAbVersionServiceImpl implements SettingsAbReportService {

    @Override
    public void setAbSDKVersion(String abVersions) {
        if(android.text.TextUtils.isEmpty(abVersions)) {
            return;
        }
        TeaAgent.setAbSDKVersion(abVersions);
    }

}
