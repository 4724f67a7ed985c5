/*
 * Model-only contract covering connection state, the remote IP, sending a connection message, and
 * preparing an APK from an assets path to a destination path.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;

public interface MirrorControllerContract {

    interface Model extends IModel {
        boolean isConnected();

        String getRemoteIp();

        void sendConnectionMessage();

        boolean prepareApk(String assetsPath, String destFilePath);
    }
}
