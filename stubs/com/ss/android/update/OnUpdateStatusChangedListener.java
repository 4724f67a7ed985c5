// Stand-in for the app-update SDK (not served): update status callbacks.
package com.ss.android.update;

public interface OnUpdateStatusChangedListener {
    void onUpdateStatusChanged(int status);

    void onPrepare(boolean autoDownload);

    void updateProgress(int size, int total, boolean autoDownload);

    void saveDownloadInfo(int prevProgress, String downloadApkLink, boolean autoDownload);

    void downloadResult(boolean success, boolean autoDownload);
}
