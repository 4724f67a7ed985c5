// Stand-in for the app-update SDK (not served): checks the update server through UpdateHelper and reports the status on the main thread.
package com.ss.android.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServiceImpl implements UpdateService {
    /** An update is available. */
    public static final int STATUS_UPDATE_AVAILABLE = 1;
    /** The running version is the latest. */
    public static final int STATUS_LATEST = -2;
    /** The check failed. */
    public static final int STATUS_CHECK_FAILED = -1;

    private final List<OnUpdateStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IUpdateMainDialog mMainDialog;
    private boolean mCheckSignature;

    @Override
    public void checkUpdate(int from, OnUpdateStatusChangedListener listener) {
        checkUpdate(from, listener, false);
    }

    @Override
    public void checkUpdate(int from, OnUpdateStatusChangedListener listener, boolean autoDownload) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        UpdateHelper helper = UpdateHelper.getInstance();
        helper.setListeners(mListeners);
        new Thread(() -> {
            int status;
            try {
                status = helper.check() ? STATUS_UPDATE_AVAILABLE : STATUS_LATEST;
            } catch (Exception e) {
                status = STATUS_CHECK_FAILED;
            }
            final int result = status;
            mMainHandler.post(() -> {
                for (OnUpdateStatusChangedListener l : mListeners) {
                    l.onUpdateStatusChanged(result);
                }
            });
        }, "update-check").start();
    }

    @Override
    public boolean isUpdating() {
        return UpdateHelper.getInstance().isDownloading();
    }

    @Override
    public void setCustomUpdateDialog(IUpdateMainDialog mainDialog, IUpdateMainDialog forceDialog) {
        mMainDialog = mainDialog;
    }

    @Override
    public void showUpdateDialog(int from, Activity activity, boolean auto, String title, String message) {
        if (mMainDialog != null && !activity.isFinishing()) {
            mMainDialog.isAutoUpdate(auto);
            mMainDialog.showMainDialog();
        }
    }

    @Override
    public void removeUpdateStatusListener(OnUpdateStatusChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setCheckSignature(boolean check) {
        mCheckSignature = check;
    }
}
