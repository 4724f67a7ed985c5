// Stand-in for the push SDK's message body (not served): the fields the app reads, parcelable.
package com.bytedance.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PushBody implements Parcelable {
    public String open_url;
    public String title;
    public String text;
    public boolean showWhen;
    public boolean useLED;
    public boolean useSound;
    public boolean useVibrator;
    public int imageType;
    public String notificationChannel;

    public PushBody() {
    }

    public PushBody(JSONObject json) {
        open_url = json.optString("open_url", null);
        title = json.optString("title", null);
        text = json.optString("text", null);
        showWhen = json.optBoolean("show_when", true);
        useLED = json.optBoolean("use_led", false);
        useSound = json.optBoolean("sound", false);
        useVibrator = json.optBoolean("use_vibrator", false);
        imageType = json.optInt("image_type", 0);
        notificationChannel = json.optString("channel_id", null);
    }

    protected PushBody(Parcel in) {
        open_url = in.readString();
        title = in.readString();
        text = in.readString();
        showWhen = in.readByte() != 0;
        useLED = in.readByte() != 0;
        useSound = in.readByte() != 0;
        useVibrator = in.readByte() != 0;
        imageType = in.readInt();
        notificationChannel = in.readString();
    }

    public String getNotificationChannel() {
        return notificationChannel == null ? "push" : notificationChannel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open_url);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeByte((byte) (showWhen ? 1 : 0));
        dest.writeByte((byte) (useLED ? 1 : 0));
        dest.writeByte((byte) (useSound ? 1 : 0));
        dest.writeByte((byte) (useVibrator ? 1 : 0));
        dest.writeInt(imageType);
        dest.writeString(notificationChannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushBody> CREATOR = new Creator<PushBody>() {
        @Override
        public PushBody createFromParcel(Parcel in) {
            return new PushBody(in);
        }

        @Override
        public PushBody[] newArray(int size) {
            return new PushBody[size];
        }
    };

    @Override
    public String toString() {
        return "PushBody{open_url=" + open_url + ", title=" + title + ", text=" + text + "}";
    }
}
