// Stand-in for the remote settings SDK (not served): passes the AB versions of new settings on.
package com.bytedance.news.common.settings.api;

public interface SettingsAbReportService {
    void setAbSDKVersion(String abVersions);
}
