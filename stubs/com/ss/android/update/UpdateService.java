// Stand-in for the app-update SDK (not served): the update service the app asks to check and show updates.
package com.ss.android.update;

import android.app.Activity;

public interface UpdateService {
    void checkUpdate(int from, OnUpdateStatusChangedListener listener);

    void checkUpdate(int from, OnUpdateStatusChangedListener listener, boolean autoDownload);

    boolean isUpdating();

    void setCustomUpdateDialog(IUpdateMainDialog mainDialog, IUpdateMainDialog forceDialog);

    void showUpdateDialog(int from, Activity activity, boolean auto, String title, String message);

    void removeUpdateStatusListener(OnUpdateStatusChangedListener listener);

    void setCheckSignature(boolean check);
}
