/*
 * Turns a push SDK PushBody into an Android Notification, or null when building fails.
 * getNotification fills in defaults, taking the title from the app label and falling back to the
 * push channel. It sets the ticker, time, small icon, lights, priority and vibration pattern on a
 * Notification.Builder. It then hands the builder to getStyleNotification, which picks one of
 * three layouts by imageType and builds it. Sound and vibration defaults are OR-ed onto the built
 * notification afterwards. The caller's PushBody is changed along the way: an empty title is
 * filled in, and imageType is reset to 0 when the bitmap is unusable.
 */
package com.mitara.giant.assistantclient.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
     * This one value is passed as the colour and as both the on and off durations to setLights.
     */
    public static final int ARGB = 100;

    public static @Nullable Notification getNotification(Context context, PushBody pushBody,
            Bitmap largeIcon) {
        Notification notification = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // This writes back into the caller's PushBody, so later users of that object also see
            // the label.
            if (StringUtils.isEmpty(pushBody.title)) {
                pushBody.title = context.getString(pi.applicationInfo.labelRes);
            }
            String channelId = pushBody.getNotificationChannel();
            // On Android O and later, an empty or unregistered channel id falls back to the push
            // channel; below O the check always passes.
            if (!checkChannelExists(context, channelId)) {
                channelId = "push";
            }
            Notification.Builder builder;
            // The channel constructor exists only from O; older builders are created without a
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }

            long when = System.currentTimeMillis();

            builder.setTicker(pushBody.title).setAutoCancel(true);

            builder.setWhen(when);

            builder.setShowWhen(pushBody.showWhen);

            if (Build.VERSION.SDK_INT > 20) {
                builder.setSmallIcon(android.R.drawable.ic_btn_speak_now);
            } else {
                builder.setSmallIcon(android.R.drawable.ic_btn_speak_now);
            }

            if (pushBody.useLED) {
                builder.setLights(ARGB, ARGB, ARGB);
            }

            // Priority and an empty vibration pattern are applied only above API 20.
            if (Build.VERSION.SDK_INT > 20) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setVibrate(new long[0]);
            }

            // The style helpers call build(), so everything set on the builder must come before
            // this call; the sound and vibration defaults are then edited on the built object.
            notification = getStyleNotification(builder, context, pushBody, largeIcon);

            if (pushBody.useSound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (pushBody.useVibrator) {
                try {
                    AudioManager audioManager = (AudioManager)
                            context.getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = audioManager.getRingerMode();
                    // Vibration is added only in vibrate or normal ringer mode, so silent mode
                    // adds none; an error reading the mode is printed and the notification is
                    // still returned.
                    if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
                            || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Returns false on O and later when the id is empty, the manager is missing, the channel is
     * unknown or the lookup throws, and true below O.
     */
    private static boolean checkChannelExists(Context context, String channelId) {
        boolean hasChannel = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                hasChannel = notificationManager != null && !TextUtils.isEmpty(channelId)
                        && notificationManager.getNotificationChannel(channelId) != null;
            } else {
                hasChannel = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasChannel;
    }

    private static Notification getStyleNotification(Notification.Builder builder, Context context,
            PushBody pushBody, Bitmap largeIcon) {
        if (builder == null || context == null || pushBody == null) {
            return null;
        }
        // A null or recycled bitmap forces the text-only style, because styles 1 and 2 display
        // that bitmap.
        if (largeIcon == null || largeIcon.isRecycled()) {
            pushBody.imageType = 0;
        }
        int imageType = pushBody.imageType;
        // Type 1 is the big picture style and type 2 only sets the bitmap as the large icon; type
        // 0 and any other value use the big text style.
        switch (imageType) {
            case 0:
                return getNotificationStyle_00(builder, context, pushBody.title, pushBody.text);
            case 1:
                return getNotificationStyle_01(builder, context, pushBody.title, pushBody.text,
                        largeIcon);
            case 2:
                return getNotificationStyle_02(builder, pushBody.title, pushBody.text, largeIcon);
            default:
                return getNotificationStyle_00(builder, context, pushBody.title, pushBody.text);
        }
    }

    /**
     * The application icon is decoded from resources as the large icon. If the lookup or decoding
     * throws, the exception is swallowed and the icon is simply left out.
     */
    private static Notification getNotificationStyle_00(Notification.Builder builder,
            Context context,
            String title, String text) {
        String packageName = context.getPackageName();
        Bitmap icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            Resources resources = context.getResources();
            icon = BitmapFactory.decodeResource(resources, pi.applicationInfo.icon);
        } catch (Exception e) {
        }

        builder.setContentTitle(title)
                .setContentText(text);
        // BigTextStyle lets the full text show when the notification is expanded; it needs API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle
                    bigTextStyle = new Notification.BigTextStyle().bigText(text);
            builder.setStyle(bigTextStyle);
        }

        if (icon != null && !icon.isRecycled()) {
            builder.setLargeIcon(icon);
        }
        return builder.build();
    }

    /**
     * When expanded, this shows the pushed bitmap as the big picture, with the title and the text
     * as summary. The app icon, when it decodes, replaces the large icon in the expanded view,
     * while the collapsed view keeps the pushed bitmap. Below API 16, only the title and text are
     * set.
     */
    private static Notification getNotificationStyle_01(Notification.Builder builder,
            Context context,
            String title, String text, Bitmap largeIcon) {
        String packageName = context.getPackageName();
        Bitmap icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            Resources resources = context.getResources();
            icon = BitmapFactory.decodeResource(resources, pi.applicationInfo.icon);
        } catch (Exception e) {
        }

        builder.setContentTitle(title)
                .setContentText(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigPictureStyle bigPictureStyle =
                    new Notification.BigPictureStyle().bigPicture(largeIcon)
                            .setSummaryText(text).setBigContentTitle(title);
            if (icon != null && !icon.isRecycled()) {
                bigPictureStyle = bigPictureStyle.bigLargeIcon(icon);
            }
            builder.setStyle(bigPictureStyle).setLargeIcon(largeIcon);
        }
        return builder.build();
    }

    /**
     * This is the simplest style: plain title and text with the pushed bitmap as the large icon,
     * and the app icon is not used.
     */
    private static Notification getNotificationStyle_02(Notification.Builder builder, String title,
            String text, Bitmap largeIcon) {
        builder.setContentTitle(title).setContentText(text).setLargeIcon(largeIcon);
        return builder.build();
    }
}
