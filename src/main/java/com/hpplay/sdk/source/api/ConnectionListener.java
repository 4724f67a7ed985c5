/*
 * Callback interface for connect results and disconnects of a LelinkServiceInfo, handed to
 * SdkController.setBrowseListener.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface ConnectionListener {
	
	 /**
     * 连接成功的回调
     */
    void onConnect(LelinkServiceInfo info, int success);

    /**
     * 连接断开的回调
     */
    void onDisconnect(LelinkServiceInfo info, int type, int errorCode);
}
