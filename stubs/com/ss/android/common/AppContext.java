// Stand-in for the analytics SDK's app-information interface (not served).
package com.ss.android.common;

import android.content.Context;

public interface AppContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getVersion();

    String getAbFeature();

    String getChannel();

    String getTweakedChannel();

    String getAbGroup();

    String getAbClient();

    long getAbFlag();

    int getVersionCode();

    String getAbVersion();

    int getUpdateVersionCode();

    int getManifestVersionCode();

    String getManifestVersion();

    String getDeviceId();

    int getAid();

    String getFeedbackAppKey();
}
