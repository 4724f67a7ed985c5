/*
 * Callback receiving a browse state code and the devices found.
 */
package com.ss.cast.source.api;

import java.util.List;

public interface BrowseListener {
    void onBrowse(int state, List<ServiceInfo> serviceInfoList);
}
