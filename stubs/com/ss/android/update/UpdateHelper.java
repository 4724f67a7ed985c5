// Stand-in for the app-update SDK (not served): asks the update server for the latest version and downloads its APK.
package com.ss.android.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class UpdateHelper {
    /** The update server's check path; its host is resolved like the app's own hosts. */
    static final String CHECK_URL = "https://update.example/check_version/v6/";

    private static final UpdateHelper INSTANCE = new UpdateHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<OnUpdateStatusChangedListener> mListeners = Collections.emptyList();
    private volatile JSONObject mLatest;
    private volatile boolean mDownloading;
    private volatile Thread mDownloadThread;
    private volatile File mReadyApk;

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    void setListeners(List<OnUpdateStatusChangedListener> listeners) {
        mListeners = listeners;
    }

    private AppCommonContext appContext() {
        IUpdateConfig config = ServiceManager.getService(IUpdateConfig.class);
        if (config != null && config.getUpdateConfig() != null && config.getUpdateConfig().getAppCommonContext() != null) {
            return config.getUpdateConfig().getAppCommonContext();
        }
        return ServiceManager.getService(AppCommonContext.class);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Returns true when the server's latest version code is above the running one.
     */
    boolean check() throws Exception {
        AppCommonContext app = appContext();
        String url = UpdateHosts.resolve(CHECK_URL) + "?aid=" + app.getAid()
                + "&version_code=" + app.getUpdateVersionCode() + "&device_platform=android";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new java.io.IOException("update check HTTP " + connection.getResponseCode());
            }
            JSONObject data = new JSONObject(read(connection.getInputStream())).getJSONObject("data");
            mLatest = data;
            File apk = apkFile();
            mReadyApk = apk != null && apk.exists() && apk.length() == data.optLong("size", -1) ? apk : null;
            return data.optInt("version_code") > app.getUpdateVersionCode();
        } finally {
            connection.disconnect();
        }
    }

    private File apkFile() {
        AppCommonContext app = appContext();
        Context context = app == null ? null : app.getContext();
        return context == null || mLatest == null ? null
                : new File(context.getCacheDir(), "update_" + mLatest.optInt("version_code") + ".apk");
    }

    public boolean isRealCurrentVersionOut() {
        AppCommonContext app = appContext();
        return mLatest != null && app != null && mLatest.optInt("version_code") > app.getUpdateVersionCode();
    }

    public boolean isForceUpdate() {
        return mLatest != null && mLatest.optBoolean("force_update");
    }

    public File getUpdateReadyApk() {
        return mReadyApk;
    }

    public String getTitle() {
        return mLatest == null ? "" : mLatest.optString("title");
    }

    public String getWhatsNew() {
        return mLatest == null ? "" : mLatest.optString("whats_new");
    }

    public String getAlreadyDownloadTips() {
        return mLatest == null ? "" : mLatest.optString("already_download_tips", getWhatsNew());
    }

    public String getLastVersion() {
        return mLatest == null ? "" : mLatest.optString("version_name");
    }

    boolean isDownloading() {
        return mDownloading;
    }

    public void startDownload() {
        final File target = apkFile();
        final JSONObject latest = mLatest;
        if (target == null || latest == null || mDownloading) {
            return;
        }
        mDownloading = true;
        mDownloadThread = new Thread(() -> {
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(UpdateHosts.resolve(latest.getString("download_url"))).openConnection();
                int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buf)) > 0) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        out.write(buf, 0, n);
                        done += n;
                        final int progress = done;
                        mMainHandler.post(() -> {
                            for (OnUpdateStatusChangedListener l : mListeners) {
                                l.updateProgress(progress, total, false);
                            }
                        });
                    }
                }
                mReadyApk = target;
                ok = true;
            } catch (Exception e) {
                target.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                mDownloading = false;
                final boolean success = ok;
                mMainHandler.post(() -> {
                    for (OnUpdateStatusChangedListener l : mListeners) {
                        l.downloadResult(success, false);
                    }
                });
            }
        }, "update-download");
        mDownloadThread.start();
    }

    public void cancelDownload() {
        Thread thread = mDownloadThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void cancelNotifyAvai() {
    }

    public void cancelNotifyReady() {
    }

    public void installApk(Context context, File apk) {
        UpdateFileProviderUtils.installApk(context, apk);
    }
}
