/*
 * Downloads an image by URL with Glide and either saves it into the DCIM folder or offers it
 * through a share chooser. Both entry points use getBitmapObservable, which blocks on a
 * screen-sized Glide request. They therefore subscribe on the io scheduler and receive results on
 * the main thread. Saving reports its outcome through a toast and a SaveSuccessEvent on EventBus.
 * Sharing inserts the image into the media store and launches a chooser from the caller's context.
 * An empty URL makes either call return at once.
 */
package com.mitara.giant.assistantclient.home.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.bean.SaveSuccessEvent;
import com.mitara.giant.toolbox.utils.FileScanner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description This util for save picture from image url.
 */
public class ToolsImageUtil {

    private static final String PIC_SHARE_TYPE = "image/*";
    private static final String PIC_SHARE_TITLE = "分享";

    private static final String PIC_DIR_TYPE = "image/jpeg";
    private static final String PIC_DIR_SUFFIX = "_screenshot.jpg";

    private static final String PIC_DIR_NAME = "手机助手";
    private static final int BITMAP_QUALITY = 100;

    public static void saveImageUrlToFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getBitmapObservable(AppLifecyclesImpl.getApp(), url).map(bitmap -> {
            if (bitmap != null) {
                Application app = AppLifecyclesImpl.getApp();
                // The file name is the name constant, then the current time in milliseconds, then
                // the suffix. For example, time 123 gives the prefix followed by
                // "123_screenshot.jpg".
                String fn = PIC_DIR_NAME + System.currentTimeMillis() + PIC_DIR_SUFFIX;
                // The file goes straight into the DCIM directory at the root of external storage.
                // The name constant only prefixes the file name and is not a subfolder.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + fn;
                Uri saveUri = Uri.fromFile(new File(path));

                // Only a successful write triggers the media scan and the success event. A null
                // bitmap or a failed write falls through to the failure path below.
                if (saveUri != null && FileScanner.saveBitmap(app, bitmap, saveUri, Bitmap.CompressFormat.JPEG, BITMAP_QUALITY)) {
                    FileScanner.scanFile(app, saveUri);
                    // The saved file name is formatted into the localized message that onNext
                    // shows as a toast.
                    String res = String.format(AppLifecyclesImpl.getApp().getString(R.string.screenshot_picture_path), fn);
                    HLogger.tag().d("screenshot_ saveImageUrlToFile " + res);
                    // This event is posted from the io thread inside map, so subscribers run there
                    // unless they declare another thread mode.
                    EventBus.getDefault().post(new SaveSuccessEvent(true));
                    return res;
                }
            }
            String res = AppLifecyclesImpl.getApp().getString(R.string.screenshot_picture_save_failed);
            HLogger.tag().d("screenshot_ saveImageUrlToFile " + res);
            EventBus.getDefault().post(new SaveSuccessEvent(false));
            return res;
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String res) {
                ArmsUtils.makeText(AppLifecyclesImpl.getApp(), res);
            }

            @Override
            public void onError(Throwable e) {
                // Reached when the Glide request or the map step throws, for example on a network
                // or decode failure. It posts the same false event as the failure branch of map,
                // but from the main thread.
                Application app = AppLifecyclesImpl.getApp();
                HLogger.tag().d("screenshot_ saveImageUrlToFile failed");
                EventBus.getDefault().post(new SaveSuccessEvent(false));
                ArmsUtils.makeText(app, app.getString(R.string.screenshot_picture_save_failed));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static void shareImageUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getBitmapObservable(context, url).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (bitmap != null) {
                    // Inserting into the media store produces a URI for the chooser. A null result
                    // ends the share, with only a log line.
                    String insertedUri = MediaStore.Images.Media.insertImage(AppLifecyclesImpl.getApp().getContentResolver(), bitmap, null, null);
                    if (insertedUri == null) {
                        HLogger.tag().d("screenshot_ shareImageUrl insert failed");
                        return;
                    }
                    Uri saveUri = Uri.parse(insertedUri);
                    Intent share_intent = new Intent();
                    // set the action
                    share_intent.setAction(Intent.ACTION_SEND);
                    // set the type
                    share_intent.setType(PIC_SHARE_TYPE);
                    // add a picture's uri
                    share_intent.putExtra(Intent.EXTRA_STREAM, saveUri);
                    share_intent = Intent.createChooser(share_intent, PIC_SHARE_TITLE);
                    // The chooser starts with the caller's context on the main thread, after the
                    // download has finished.
                    context.startActivity(share_intent);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Download failures are only logged; the user sees nothing.
                HLogger.tag().d("screenshot_ shareImageUrl failed " + e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Emits one bitmap and never calls onComplete. get() blocks until Glide finishes, which is why
     * callers subscribe on io. Skipping the memory and disk caches means each call downloads
     * afresh. An exception from get() inside create reaches subscribers as onError. The context
     * only supplies the requested size, for example 1080 by 2340 on such a screen, while the
     * request itself uses the application.
     */
    private static Observable<Bitmap> getBitmapObservable(Context context, String imageUrl) {
        return Observable.create(emitter -> {
            emitter.onNext(Glide.with(AppLifecyclesImpl.getApp())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(imageUrl)
                    .submit(ArmsUtils.getScreenWidth(context), ArmsUtils.getScreenHeidth(context))
                    .get());
        });
    }

}
