/*
 * Saves a remote image to the device's DCIM folder, showing a toast with the result, or shares it
 * through the system chooser. Both paths use the same observable, which fetches a bitmap through
 * Glide sized to the screen on an IO thread and delivers it on the main thread. Saving turns the
 * bitmap into a result message off the main thread. Sharing inserts the bitmap into the media
 * store on the main thread and then launches the send intent.
 */
package com.mitara.giant.toolbox.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.app.AppLifecyclesImpl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Function: 保存图片或者分享图片
 */
public class ToolsImageUtil {
    private static final String PIC_DIR_TYPE = "image/jpeg";
    private static final String PIC_DIR_SUFFIX = "_screenshot.jpg";
    private static final String PIC_DIR_NAME = "手机助手";
    private static final String PIC_SHARE_TYPE = "image/*";
    private static final String PIC_SHARE_TITLE = "分享";
    private static final int BITMAP_QUALITY = 100;

    /**
     * A null or empty URL is ignored, with no toast.
     */
    public static void saveImageUrlToFile(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        getBitmapObservable(AppLifecyclesImpl.getApp(), picUrl).map(bitmap -> {
            boolean isSave = false;
            if (bitmap != null) {
                // The name joins the prefix, the current time in milliseconds and the suffix, so
                // repeated saves get distinct names unless two happen in the same millisecond.
                String fileName = PIC_DIR_NAME + System.currentTimeMillis() + PIC_DIR_SUFFIX;
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + fileName;
                Uri save = Uri.fromFile(new File(path));
                Context context = AppLifecyclesImpl.getApp();
                if (save != null) {
                    isSave = FileScanner.saveBitmap(context, bitmap, save, Bitmap.CompressFormat.JPEG, BITMAP_QUALITY);
                    // The file is scanned, and the path message filled with the file name is
                    // returned, only after a successful write; every other case yields the failure
                    // message.
                    if (isSave) {
                        FileScanner.scanFile(context, save);
                        return String.format(AppLifecyclesImpl.getApp().getString(R.string.toolbox_picture_path), fileName);
                    }
                }
            }
            return AppLifecyclesImpl.getApp().getString(R.string.toolbox_picture_save_failed);

        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String o) {
                        ArmsUtils.makeText(AppLifecyclesImpl.getApp(), o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Glide load failures arrive here, because an exception thrown inside
                        // Observable.create is passed to onError, and they show the same failure
                        // toast.
                        ArmsUtils.makeText(AppLifecyclesImpl.getApp(), AppLifecyclesImpl.getApp().getString(R.string.toolbox_picture_save_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The given context is used to size the bitmap and to start the chooser; loading errors are
     * ignored, so a failed share shows nothing.
     */
    public static void shareImageUrl(Context context, String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        getBitmapObservable(context, picUrl)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Runs on the main thread because of observeOn; a null result means
                            // the media store insert failed, and the share is abandoned without
                            // notice.
                            String insertedUri = MediaStore.Images.Media.insertImage(AppLifecyclesImpl.getApp().getContentResolver(), bitmap, null, null);
                            if (insertedUri == null) {
                                return;
                            }
                            Uri uri = Uri.parse(insertedUri);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType(PIC_SHARE_TYPE);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            Intent intentToChoose = Intent.createChooser(intent, PIC_SHARE_TITLE);
                            context.startActivity(intentToChoose);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Emits one bitmap and never completes. submit().get() blocks until Glide finishes, which is
     * why callers subscribe on Schedulers.io(). Caches are skipped, and the target size is the
     * screen width and height from the given context.
     */
    private static Observable<Bitmap> getBitmapObservable(Context context, String picUrl) {
        return Observable.create(e -> e.onNext(Glide.with(AppLifecyclesImpl.getApp()).asBitmap()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).load(picUrl).submit(ArmsUtils.getScreenWidth(context),ArmsUtils.getScreenHeidth(context)).get()));
    }

}
