/*
 * Turns a push payload and an optional picture into a platform notification. getNotification fills
 * a missing title with the app label and falls back to the "push" channel when the requested one
 * is not registered. It then sets ticker, time, icon, lights, priority and vibration pattern on a
 * builder and hands it to getStyleNotification. That method picks a plain, big-picture or
 * large-icon layout from the payload's image type. Sound and vibration defaults are added
 * afterwards as flags on the built notification. Any exception yields null, so callers must handle
 * a null result.
 */
package com.mitara.giant.assistantclient.home.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.push.PushBody;

public class NotificationUtil {

    /**
     * Passed as all three arguments of setLights: the colour, the on duration and the off
     * duration.
     */
    public static final int ARGB = 100;

    /**
     * 生成Notification
     *
     * @param context
     * @param pushBody
     * @param bitmap
     * @return 如果部分数据为null，则生成null的Notification
     */
    @Nullable
    public static Notification getNotification(Context context, PushBody pushBody, Bitmap bitmap) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // This mutates the caller's payload: a blank title is replaced in place with the app's
            // label before it is used for the ticker and the content title.
            if (StringUtils.isEmpty(pushBody.title)) {
                pushBody.title = context.getString(packageInfo.applicationInfo.labelRes);
            }
            String channel = pushBody.getNotificationChannel();
            // On API 26 and above, an empty or unregistered channel id is replaced with "push".
            // Below 26, checkChannelExists returns true, so the id is kept but the builder never
            // receives it.
            if (!checkChannelExists(context, channel)) {
                channel = "push";
            }
            Notification.Builder notificationBuilder;
            // The channel-taking builder constructor exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(context, channel);
            } else {
                notificationBuilder = new Notification.Builder(context);
            }
            long when = System.currentTimeMillis();
            // Auto-cancel removes the notification when the user taps it.
            notificationBuilder.setTicker(pushBody.title).setAutoCancel(true);
            notificationBuilder.setWhen(when);
            notificationBuilder.setShowWhen(pushBody.showWhen);
            if (Build.VERSION.SDK_INT > 20) {
                notificationBuilder.setSmallIcon(android.R.drawable.ic_btn_speak_now);
            } else {
                notificationBuilder.setSmallIcon(android.R.drawable.ic_btn_speak_now);
            }
            if (pushBody.useLED) {
                notificationBuilder.setLights(ARGB, ARGB, ARGB);
            }
            if (Build.VERSION.SDK_INT > 20) {
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                notificationBuilder.setVibrate(new long[0]);
            }
            // Every style method builds from this same builder, so everything configured above
            // carries into whichever style is chosen.
            Notification notification = getStyleNotification(notificationBuilder, context, pushBody, bitmap);
            if (pushBody.useSound) {
                // The defaults are OR-ed onto the built notification, so flags already present are
                // kept.
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (pushBody.useVibrator) {
                try {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int ringermode = audioManager.getRingerMode();
                    // Vibration is added only in vibrate or normal ringer mode, so silent mode
                    // stays quiet. A failure to read the ringer mode is logged, and the
                    // notification is returned without vibration.
                    if (ringermode == AudioManager.RINGER_MODE_VIBRATE || ringermode == AudioManager.RINGER_MODE_NORMAL) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a missing package, a null payload or a builder
        // failure.
        return null;
    }

    /**
     * Returns true below API 26, where channels do not exist. On 26 and above it returns true only
     * if the manager is available, the id is non-empty and the channel is already registered. Any
     * exception gives false.
     */
    private static boolean checkChannelExists(Context context, String channel) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                return manager != null && !TextUtils.isEmpty(channel) && manager.getNotificationChannel(channel) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取不同样式的notification
     *
     * @param builder
     * @param context
     * @param body
     * @param bitmap
     * @return
     */
    private static Notification getStyleNotification(Notification.Builder builder, Context context, PushBody body, Bitmap bitmap) {
        Notification notification = null;
        if (builder == null || context == null || body == null) {
            return null;
        }
        // A missing or recycled bitmap forces the plain style by overwriting imageType on the
        // payload, so the picture styles never get an unusable bitmap. For example, type 1 with a
        // null bitmap becomes 0 and takes the default branch. Unknown types also fall to the
        // default branch.
        if (bitmap == null || bitmap.isRecycled()) {
            body.imageType = 0;
        }
        switch (body.imageType) {
            case 1:
                // 样式2，大图样式，通知栏折叠前是缩略图，折叠后显示大图
                notification = getNotificationStyle_01(builder, context, body.title, body.text, bitmap);
                break;
            case 2:
                // 样式3，大图样式，大图显示在通知栏左侧
                notification = getNotificationStyle_02(builder, body.title, body.text, bitmap);
                break;
            default:
                // 样式1，普通样式
                notification = getNotificationStyle_00(builder, context, body.title, body.text);
                break;
        }
        return notification;
    }

    /**
     * The app icon is decoded as the large icon; if decoding fails, the icon is simply left out.
     * BigTextStyle lets the expanded view show the full text.
     */
    private static Notification getNotificationStyle_00(Notification.Builder builder, Context context, String title, String detail) {
        Bitmap largeIcon = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            largeIcon = BitmapFactory.decodeResource(context.getResources(), packageInfo.applicationInfo.icon);
        } catch (Exception e) {
            // ignore
        }
        Notification.Builder notificationBuilder = builder.setContentTitle(title).setContentText(detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(detail));
        }
        if (largeIcon != null && !largeIcon.isRecycled()) {
            notificationBuilder.setLargeIcon(largeIcon);
        }
        return notificationBuilder.build();
    }

    /**
     * The pushed picture serves as both the big picture and the collapsed large icon, while the
     * expanded view uses the app icon when it decodes. Below Jelly Bean, only the title and text
     * are set.
     */
    private static Notification getNotificationStyle_01(Notification.Builder builder, Context context, String title, String detail, Bitmap bitmap) {
        Bitmap largeIcon = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            largeIcon = BitmapFactory.decodeResource(context.getResources(), packageInfo.applicationInfo.icon);
        } catch (Exception e) {
            // ignore
        }
        Notification.Builder notificationBuilder = builder.setContentTitle(title).setContentText(detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(detail).setBigContentTitle(title);
            if (largeIcon != null && !largeIcon.isRecycled()) {
                bigPictureStyle.bigLargeIcon(largeIcon);
            }
            notificationBuilder.setStyle(bigPictureStyle).setLargeIcon(bitmap);
        }
        return notificationBuilder.build();
    }


    /**
     * Sets only the pushed bitmap as the large icon, with no expanded style.
     */
    private static Notification getNotificationStyle_02(Notification.Builder builder, String title, String detail, Bitmap bitmap) {
        Notification.Builder notificationBuilder = builder.setContentTitle(title).setContentText(detail).setLargeIcon(bitmap);
        Notification notification = notificationBuilder.build();
        return notification;
    }


}
