/*
 * Downloads an image by URL into a bitmap on an IO thread, then handles it in one of two ways. It
 * can save the image as a JPEG in the DCIM folder and report the result in a toast, or insert it
 * into the media store and open a share chooser. Both paths go through getBitmapObservable, which
 * loads the image via Glide with caching bypassed, sizes it to the screen, and emits one bitmap.
 * Results are handled on the main thread, and empty URLs are ignored.
 */
package com.mitara.giant.toolbox.utils;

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
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.toolbox.R;
import com.mitara.giant.toolbox.app.AppLifecyclesImpl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ImageUtil {

    /**
     * Prefix of saved file names; together with the millisecond time and the suffix, a time of 123
     * gives the prefix followed by "123_screenshot.jpg".
     */
    private static final String PIC_DIR_NAME = "手机助手";
    private static final String PIC_DIR_SUFFIX = "_screenshot.jpg";
    private static final String PIC_DIR_TYPE = "image/jpeg";
    private static final String PIC_SHARE_TITLE = "分享";
    private static final String PIC_SHARE_TYPE = "image/*";
    /**
     * Maximum JPEG quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int BITMAP_QUALITY = 100;

    /**
     * 保存url图片 到文件 并插入到系统图库
     */
    public static void saveImageUrlToFile(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        getBitmapObservable(AppLifecyclesImpl.getApp(), imageUrl)
                .map(bitmap -> {
                    if (bitmap != null) {
                        Application application = AppLifecyclesImpl.getApp();
                        // currentTimeMillis keeps names distinct between saves made in different
                        // milliseconds.
                        String fileName = PIC_DIR_NAME + System.currentTimeMillis() + PIC_DIR_SUFFIX;
                        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + fileName;
                        Uri uri = Uri.fromFile(new File(filePath));
                        if (uri != null) {
                            // The file is scanned into the gallery only after a successful write,
                            // and the success toast shows the file name rather than the full path.
                            if (FileScanner.saveBitmap(application, bitmap, uri, Bitmap.CompressFormat.JPEG, BITMAP_QUALITY)) {
                                FileScanner.scanFile(application, uri);
                                return String.format(AppLifecyclesImpl.getApp().getString(R.string.toolbox_picture_path), fileName);
                            }
                        }
                    }
                    return AppLifecyclesImpl.getApp().getString(R.string.toolbox_picture_save_failed);
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        ArmsUtils.makeText(AppLifecyclesImpl.getApp(), value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Application application = AppLifecyclesImpl.getApp();
                        ArmsUtils.makeText(application, application.getString(R.string.toolbox_picture_save_failed));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 分享图片
     */
    public static void shareImageUrl(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        getBitmapObservable(context, imageUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            // insertImage copies the bitmap into the media store and returns its
                            // content URI string, or null on failure, in which case nothing is
                            // shared.
                            String insertedUri = MediaStore.Images.Media.insertImage(AppLifecyclesImpl.getApp().getContentResolver(), bitmap, null, null);
                            if (insertedUri == null) {
                                return;
                            }
                            Uri uri = Uri.parse(insertedUri);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType(PIC_SHARE_TYPE);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Wrapping the intent in a chooser makes the system show an app picker
                            // titled PIC_SHARE_TITLE every time.
                            intent = Intent.createChooser(intent, PIC_SHARE_TITLE);
                            context.startActivity(intent);
                        }
                    }

                    // A failed download in the share path ends here with no feedback to the user.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits exactly one bitmap from a blocking Glide get(), so it must be subscribed off the main
     * thread. The caller's context only sets the target size, while Glide itself is bound to the
     * application. An exception from get() is caught by Observable.create and delivered to
     * onError, and onComplete is never emitted.
     */
    private static Observable<Bitmap> getBitmapObservable(Context context, String imageUrl) {
        return Observable.create(emitter -> emitter.onNext(Glide.with(AppLifecyclesImpl.getApp())
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(imageUrl)
                .submit(ArmsUtils.getScreenWidth(context), ArmsUtils.getScreenHeidth(context))
                .get()));
    }
}
