// Stand-in for the ByteDance app-context service interface (not served): the app's identity as SDKs read it.
package com.bytedance.services.app.common.context.api;

import android.content.Context;

public interface AppCommonContext {
    String getAppName();

    String getStringAppName();

    int getAid();

    String getChannel();

    int getVersionCode();

    int getUpdateVersionCode();

    String getVersion();

    String getManifestVersion();

    int getManifestVersionCode();

    String getSdkAppId();

    String getFeedbackAppKey();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    Context getContext();

    String getTweakedChannel();

    String getDeviceId();
}
