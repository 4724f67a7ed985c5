// Stand-in for the app-update SDK (not served): the app's update configuration service.
package com.ss.android.update;

public interface IUpdateConfig {
    UpdateConfig getUpdateConfig();
}
