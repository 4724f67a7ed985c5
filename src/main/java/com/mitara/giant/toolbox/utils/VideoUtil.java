/*
 * Downloads a video URL with OkHttp on the io scheduler, saving it under a time-stamped name in
 * the DCIM folder of external storage. It then asks the media scanner to index the file and shows
 * a toast on the main thread: the saved name on success, or a failure message. It takes the
 * Application from AppLifecyclesImpl, so that lifecycle must have run first. downloadVideo does
 * not call isExternalStorageWritable itself.
 */
package com.mitara.giant.toolbox.utils;

import android.net.Uri;
import android.os.Environment;

import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.app.AppLifecyclesImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a screen recording from the TV into the gallery (DCIM) and tells the user where it went.
 */
public class VideoUtil {
    private static final String VIDEO_DIR_NAME = "手机助手";
    private static final String VIDEO_SUFFIX = "_record.mp4";
    /**
     * One client shared by all downloads, so they reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void downloadVideo(String videoUrl) {
        Observable.fromCallable(() -> {
            // The millisecond time keeps two downloads apart unless both start in the same
            // millisecond.
            String fileName = VIDEO_DIR_NAME + System.currentTimeMillis() + VIDEO_SUFFIX;
            File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM, fileName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (Response response = CLIENT.newCall(new Request.Builder().url(videoUrl).build()).execute()) {
                // A non-success status or a missing body becomes an IOException, which leads to
                // the failure toast.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // Deletes the partial file so a broken download is not left behind, then
                    // rethrows so the failure toast still shows.
                    file.delete();
                    throw e;
                }
            }
            FileScanner.scanFile(AppLifecyclesImpl.getApp(), Uri.fromFile(file));
            return String.format(AppLifecyclesImpl.getApp().getString(R.string.toolbox_video_path), fileName);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> ArmsUtils.makeText(AppLifecyclesImpl.getApp(), message),
                        e -> ArmsUtils.makeText(AppLifecyclesImpl.getApp(), AppLifecyclesImpl.getApp().getString(R.string.toolbox_video_save_failed)));
    }
}
