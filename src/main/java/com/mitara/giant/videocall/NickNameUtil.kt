/*
 * Derives avatar sources for video-call contacts: a "videoIcon" URI built from the nickname, a
 * drawable, an image URL or an error placeholder, plus the device's Bluetooth name.
 */
package com.mitara.giant.videocall

import android.provider.Settings

import com.bytedance.giantoslib.common.base.GBaseApplication
import com.bytedance.giantoslib.common.utils.utils.StringUtil

object NickNameUtil{

    fun nickNameUri(deviceCode: String?, nickName: String?): String? {
        val length = nickName?.length ?: 0
        val tmpText = when {
            length <= 2 -> nickName
            nickName == null -> null
            else -> nickName.substring(length - 2)
        }

        return when {
            nickName.isNullOrEmpty() || StringUtil.containsEmoji(nickName) -> null
            else -> "videoIcon://${deviceCode}/$tmpText"
        }
    }

    /**
     * Type 6 always gets the stranger drawable; a nickname equal to the device code skips the
     * nickname URI; otherwise the nickname URI wins over avatarUrl, and errorHolder is used only
     * when both are missing.
     */
    fun getAvatarUri(
        contactPersonType: Int,
        nickName: String?,
        deviceCode: String?,
        avatarUrl: String?,
        errorHolder: Int?
    ): Any? {
        var avatar: Any? = avatarUrl
        when {
            6 == contactPersonType ->
                avatar = R.drawable.vc_default_stranger_mini
            nickName == deviceCode ->
                avatar = if (avatarUrl != null) avatarUrl else errorHolder
            else -> {
                val nickNameUri = nickNameUri(deviceCode, nickName)
                if (nickNameUri != null) {
                    avatar = nickNameUri
                } else if (avatarUrl == null) {
                    avatar = errorHolder
                }
            }
        }
        return avatar
    }

    fun getLocalBluetoothName(): String {
        // Returns an empty string when the secure setting is unset.
        return Settings.Secure.getString(
            GBaseApplication.instance.contentResolver, "bluetooth_name") ?: ""
    }

}
