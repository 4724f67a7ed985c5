// Stand-in for the remote settings SDK (not served): fetches the settings from the server.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
