/*
 * Holds the ContactInfo contact model. Gson fills it from the server's snake_case fields, and it
 * moves between Android components as a Parcelable. writeToParcel and createFromParcel must keep
 * the same field order.
 */
package com.mitara.giant.common_rtc.rtc.data.call

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AddContact {
    /** A contact of the video call: a device (1 TV, 2 phone) with its code, owner and name. */
    data class ContactInfo(
            @SerializedName("device_code") var deviceCode: String? = null,
            @SerializedName("user_id") var userId: String? = null,
            @SerializedName("device_type") var deviceType: Int = 0,
            @SerializedName("nick_name") var nickName: String? = null,
            @SerializedName("avatar_url") var avatarUrl: String? = null,
            @SerializedName("remark") var remark: String? = null
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The order here must match createFromParcel: deviceCode, userId, deviceType,
            // nickName, avatarUrl, remark. A new field has to be added in both places at the same
            // position.
            dest.writeString(deviceCode)
            dest.writeString(userId)
            dest.writeInt(deviceType)
            dest.writeString(nickName)
            dest.writeString(avatarUrl)
            dest.writeString(remark)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR makes it the static CREATOR field that Parcelable lookup
         * needs.
         */
        companion object CREATOR : Parcelable.Creator<ContactInfo> {
            /**
             * Reads the values back in write order, passed positionally to the constructor; a null
             * string that was written comes back as null.
             */
            override fun createFromParcel(source: Parcel): ContactInfo = ContactInfo(source.readString(),
                    source.readString(), source.readInt(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<ContactInfo?> = arrayOfNulls(size)
        }
    }
}
