/*
 * Supplies the image-casting screen with two Observables: one that turns a returned picker Intent
 * into a list of content Uris, and one that builds a gallery-picker Intent aimed at a single
 * concrete activity. Each builds its result inside Observable.create, so no work is done until
 * subscription. The picker Intent allows multiple selection, which is why the Uri extraction reads
 * every ClipData item.
 */
package com.mitara.giant.wirelessscreen.mvp.model;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenImageContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 图片投屏Model层实现类
 */
@ActivityScope
public class WirelessScreenImageModel extends BaseWirelessScreenModel implements WirelessScreenImageContract.Model {

    @Inject
    public WirelessScreenImageModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * 获取投屏图片的URL
     */
    @Override
    public Observable<List<Uri>> getImagePaths(Intent intent) {
        // ClipData takes priority over getData. For example, three selected images give three Uris
        // in ClipData order; a single result without ClipData gives one Uri; and neither gives an
        // empty list, which is still emitted as a normal result before completion.
        return Observable.create(
                s -> {
                    List<Uri> list = new ArrayList<>();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        int itemCount = clipData.getItemCount();
                        for (int i = 0; i < itemCount; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            list.add(item.getUri());
                        }
                    } else if (intent.getData() != null) {
                        list.add(intent.getData());
                    }
                    s.onNext(list);
                    s.onComplete();
                }
        );
    }

    /**
     * 获得相册操作Intent
     */
    @Override
    public Observable<Intent> getImageAlbumIntent(Activity activity) {
        // Builds an ACTION_GET_CONTENT Intent for external image media, with multi-select allowed,
        // then pins it to the first matching activity that passes the filter below.
        return Observable.create(
                s -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // 支持多选（选择多个）
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.putExtra("return-data", true);
                    // Flag 0 is passed, so no extra match filtering is requested from the package
                    // manager.
                    List<ResolveInfo> infos =  activity.getPackageManager().queryIntentActivities(intent,0);
                    boolean resolved = false;
                    if (!infos.isEmpty()) {
                        for(ResolveInfo resolveInfo : infos){
                            // Each candidate works on a copy, so the base Intent stays untouched
                            // for the next iteration; setting both component and package makes the
                            // copy explicit.
                            Intent temp = new Intent(intent);
                            temp.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            temp.setPackage(resolveInfo.activityInfo.packageName);
                            ComponentName componentName = temp.getComponent();
                            //过滤掉文件管理器
                            if (componentName != null && !"com.android.documentsui.DocumentsActivity".equals(componentName.getClassName())) {
                                // The first activity whose class name differs from the one in the
                                // condition wins, and break stops the loop after the single
                                // emission.
                                resolved = true;
                                s.onNext(temp);
                                s.onComplete();
                                break;
                            }
                        }
                    }
                    // If the query returns nothing, or every candidate is filtered out, the
                    // subscriber gets an error instead of an Intent.
                    if(!resolved){
                        s.onError(new Throwable("No matching activity found"));
                        s.onComplete();
                    }
                }
        );
    }


}
