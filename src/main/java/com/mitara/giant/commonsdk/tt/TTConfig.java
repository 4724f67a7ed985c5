/*
 * Supplies the analytics start-up with the app's context, identity, version numbers, channel, A/B
 * test values and device id, and says whether to use BOE; TTHelper.init stores one implementation.
 */
package com.mitara.giant.commonsdk.tt;

import android.app.Application;
import android.content.Context;

/**
 * What the analytics (Tea) start-up needs to know about the app.
 */
public interface TTConfig {
    Context getContext();

    String getAppName();

    String getStringAppName();

    int getAid();

    String getChannel();

    String getTweakedChannel();

    int getVersionCode();

    int getUpdateVersionCode();

    String getVersion();

    String getManifestVersion();

    int getManifestVersionCode();

    String getFeedbackAppKey();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    String getDeviceId();

    boolean useBoe();

    Application getApp();
}
