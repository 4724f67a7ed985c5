/*
 * Supplies the video-casting screen with a picker Intent for external video media and with the
 * video chosen in the picker's result, converted through WirelessScreenUtil into a
 * WirelessScreenEntity. Both methods do their work inside Observable.create, so nothing runs until
 * a subscriber attaches. The picker search mirrors the image model: query every matching activity
 * and pin the Intent to the first one that passes the documents-UI filter.
 */
package com.mitara.giant.wirelessscreen.mvp.model;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.mvp.contract.WirelessScreenVideoContract;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WirelessScreenEntity;
import com.mitara.giant.wirelessscreen.util.WirelessScreenUtil;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * 视频投屏Model层实现类
 */
@ActivityScope
public class WirelessScreenVideoModel extends BaseWirelessScreenModel implements WirelessScreenVideoContract.Model {

    @Inject
    public WirelessScreenVideoModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    /**
     * 获得相册操作intent
     */
    @Override
    public Observable<Intent> getVideoIntent(Activity activity) {
        return Observable.create(
                s -> {
                    boolean resolved = false;
                    // Unlike the image picker, this Intent sets no multi-select extra and no
                    // return-data extra.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    // setDataAndType sets the data Uri and the MIME type together, so the resolved
                    // activities are those handling video content Uris.
                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    PackageManager pm = activity.getPackageManager();
                    List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
                    if (!infos.isEmpty()) {
                        for (ResolveInfo resolveInfo : infos) {
                            // Each candidate gets a copy with an explicit component and package,
                            // so the base Intent is reused unchanged for the next candidate.
                            Intent temp = new Intent(intent);
                            temp.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            temp.setPackage(resolveInfo.activityInfo.packageName);
                            ComponentName componentName = temp.getComponent();
                            //过滤掉文件管理器
                            if (componentName != null && !"com.android.documentsui.DocumentsActivity".equals(componentName.getClassName())) {
                                // The first acceptable activity is emitted and the loop stops, so
                                // at most one Intent is delivered.
                                resolved = true;
                                s.onNext(temp);
                                s.onComplete();
                                break;
                            }
                        }
                    }
                    // An empty query result, or one where every candidate is filtered out, is
                    // reported as an error.
                    if (!resolved) {
                        s.onError(new Throwable("No matching activity found"));
                        s.onComplete();
                    }
                }
        );
    }

    /**
     * 获取视频路径、名称等信息
     */
    @Override
    public Observable<WirelessScreenEntity> getVideoPath(Intent intent) {
        // Only one entity is emitted: with ClipData, each item overwrites the previous one, so two
        // items yield the entity for the second. Without ClipData, getData is converted. With
        // neither, videoEntity stays null.
        return Observable.create(
                s -> {
                    WirelessScreenEntity videoEntity = null;
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        int itemCount = clipData.getItemCount();
                        for (int i = 0; i < itemCount; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            // Each Uri is converted with the application context taken from
                            // AppLifecyclesImpl, not with an Activity.
                            videoEntity = WirelessScreenUtil.convertWirelessScreenEntity(AppLifecyclesImpl.getApp(), item.getUri());
                        }
                    } else if (intent.getData() != null) {
                        videoEntity = WirelessScreenUtil.convertWirelessScreenEntity(AppLifecyclesImpl.getApp(), intent.getData());
                    }
                    s.onNext(videoEntity);
                    s.onComplete();
                }
        );
    }

}
