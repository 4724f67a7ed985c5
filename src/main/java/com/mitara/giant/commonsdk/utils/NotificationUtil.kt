/*
 * Builds a system Notification from a PushBody and an optional image bitmap. getNotification fills
 * in a missing title, uses the push's channel or falls back to "push", and sets the common builder
 * options. It then hands the builder to getStyleNotification, which picks one of three layouts by
 * the body's imageType. Sound and vibration defaults are added to the built Notification
 * afterwards, vibration only when the ringer is not silent. An exception while building yields
 * null instead of a notification.
 */
package com.mitara.giant.commonsdk.utils

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils

import com.bytedance.common.utility.StringUtils
import com.bytedance.giantoslib.common.base.NCAppContext
import com.bytedance.giantoslib.common.utils.utils.AppUtils
import com.bytedance.push.PushBody

object NotificationUtil {

    /**
     * Passed to setLights as the color and as both the on and off durations.
     */
    const val ARGB = 100

    /**
     * Returns null when building fails; pushBody.title and pushBody.imageType may be changed on
     * the passed object.
     */
    fun getNotification(context: Context, pushBody: PushBody, bitmap: Bitmap?): Notification? {
        var notification: Notification? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (StringUtils.isEmpty(pushBody.title)) {
                // An empty title is replaced with the app label, read from the package's labelRes
                // resource.
                pushBody.title = context.getString(packageInfo.applicationInfo!!.labelRes)
            }
            var channelId: String = pushBody.notificationChannel
            // A channel id that the notification manager does not know is replaced by the fixed
            // "push" channel id.
            if (!checkChannelExists(context, channelId)) channelId = "push"
            // The channel-aware constructor exists only from API 26; older versions use the
            // constructor without a channel.
            val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= 26) {
                Notification.Builder(context, channelId)
            } else {
                Notification.Builder(context)
            }

            val now = System.currentTimeMillis()
            // Auto-cancel removes the notification when the user taps it.
            builder.setTicker(pushBody.title).setAutoCancel(true)
            builder.setWhen(now)
            builder.setShowWhen(pushBody.showWhen)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
            } else {
                builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
            }
            if (pushBody.useLED) {
                builder.setLights(ARGB, ARGB, ARGB)
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // Priority and an empty vibrate pattern are set only above KITKAT_WATCH.
                builder.setPriority(Notification.PRIORITY_HIGH)
                builder.setVibrate(LongArray(0))
            }
            notification = getStyleNotification(builder, context, pushBody, bitmap)
            if (pushBody.useSound) {
                // getStyleNotification returns null only for null arguments, which cannot occur
                // here, so the non-null assertion holds.
                notification!!.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }
            if (pushBody.useVibrator) {
                try {
                    val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val ringerMode = am.ringerMode
                    // The vibration default is added in vibrate and normal ringer modes and
                    // skipped in silent mode; an AudioManager failure only drops vibration, not
                    // the notification.
                    if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE
                            || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                            notification!!.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            // Any failure, such as a missing package info or label, discards the partly built
            // notification and returns null.
            e.printStackTrace()
            notification = null
        }
        return notification
    }

    /**
     * Below API 26 every channel id counts as existing; on 26+ it needs a notification manager, a
     * non-empty id and a registered channel with that id. An exception yields false.
     */
    private fun checkChannelExists(context: Context, channelId : String?) : Boolean {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                val notificationMgr = AppUtils.getInstance(NCAppContext.getApplication()).notificationMgr
                notificationMgr?: return false
                if (TextUtils.isEmpty(channelId)) return false
                notificationMgr.getNotificationChannel(channelId) ?: return false
            }
            return true
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns null only when builder, context or body is null.
     */
    private fun getStyleNotification(
        builder: Notification.Builder?, context: Context?, messageEntity: PushBody?,
        pushBitmap: Bitmap?
    ): Notification? {
        var notification: Notification? = null
        if (builder == null || context == null || messageEntity == null) {
            return null
        }

        if (pushBitmap?.isRecycled == true || pushBitmap == null) {
            // Without a usable bitmap the picture layouts cannot be built, so the body is forced
            // to the text layout; this writes imageType back into the caller's PushBody.
            messageEntity.imageType = 0
        }

        // 1 gives a big-picture layout, 2 a plain layout with the bitmap as large icon, and 0 or
        // any other value the big-text layout.
        when (messageEntity.imageType) {
            1 -> notification = getNotificationStyle_01(
                builder, context, messageEntity.title,
                messageEntity.text, pushBitmap
            )
            2 -> {
                notification = getNotificationStyle_02(
                    builder, messageEntity.title,
                    messageEntity.text, pushBitmap
                )
            }
            0 -> notification = getNotificationStyle_00(
                builder, context, messageEntity.title,
                messageEntity.text
            )
            else -> {
                notification = getNotificationStyle_00(
                    builder, context, messageEntity.title,
                    messageEntity.text
                )
            }
        }

        return notification
    }

    /**
     * Text layout: title, content and expanded big text, with the app icon as large icon when it
     * decodes.
     */
    private fun getNotificationStyle_00(
        builder: Notification.Builder, context: Context, title: String,
        desc: String
    ): Notification {
        var pushIcon: Bitmap? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A failed icon lookup or decode leaves pushIcon null, and the notification then has
            // no large icon.
            pushIcon = BitmapFactory.decodeResource(context.resources, packageInfo.applicationInfo!!.icon)
        } catch (ignore: Exception) {
        }

        builder.setContentTitle(title)
            .setContentText(desc)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(Notification.BigTextStyle().bigText(desc))
        }
        if (pushIcon != null && !pushIcon.isRecycled()) {
            builder.setLargeIcon(pushIcon)
        }
        return builder.build()
    }

    /**
     * Big-picture layout: the bitmap is the expanded picture and the collapsed large icon, while
     * the app icon, if decoded, becomes the expanded large icon.
     */
    private fun getNotificationStyle_01(
        builder: Notification.Builder, context: Context, title: String,
        content: String, bitmap: Bitmap?
    ): Notification {
        var pushIcon: Bitmap? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pushIcon = BitmapFactory.decodeResource(context.resources, packageInfo.applicationInfo!!.icon)
        } catch (ignore: Exception) {
        }

        builder.setContentTitle(title).setContentText(content)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val bigTextStyle = Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(content)
                .setBigContentTitle(title)
            if (pushIcon != null && !pushIcon.isRecycled()) {
                bigTextStyle.bigLargeIcon(pushIcon)
            }
            // Below JELLY_BEAN no style or large icon is set, so only title and text appear.
            builder.setStyle(bigTextStyle).setLargeIcon(bitmap)
        }
        return builder.build()
    }

    /**
     * Collapsed-only layout with the bitmap as large icon and no expanded style.
     */
    private fun getNotificationStyle_02(
        builder: Notification.Builder, title: String,
        content: String, bitmap: Bitmap?
    ): Notification {
        builder.setContentTitle(title).setContentText(content).setLargeIcon(bitmap)
        return builder.build()
    }
}
