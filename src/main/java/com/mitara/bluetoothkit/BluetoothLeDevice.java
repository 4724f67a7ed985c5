/*
 * Describes a device: name, BLE and traditional addresses, signal strength, width and height,
 * connection state, id, IP address and a byte-valued attribute map. Setters and getters give plain
 * field access. The Parcelable form carries every field except the attribute map. compareTo orders
 * devices by connection state alone, highest first, for sorting device lists.
 */
package com.mitara.bluetoothkit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.mitara.utils.ConvertUtils;

import java.util.Map;

public class BluetoothLeDevice implements Parcelable, Comparable<BluetoothLeDevice> {
    public String  mName;
    public String mLeAddress;
    /**
     * Stays -9999 until setRssi is called, and this value crosses the parcel like any other.
     */
    public int mRssi = -9999;
    public String mTraditionalAddress;
    public int mWidth;
    public int mHeight;
    public int mConnectionState = 0;
    /**
     * Not written to the parcel, so it is null in any instance rebuilt from one.
     */
    public Map<String, byte[]> mAttrMap;
    public String mDeviceId;
    public String mIpAddress;

    public BluetoothLeDevice() {
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getLeAddress() {
        return mLeAddress;
    }

    public void setLeAddress(String leAddress) {
        mLeAddress = leAddress;
    }

    public String getTraditionalAddress() {
        return mTraditionalAddress;
    }

    public void setTraditionalAddress(String traditionalAddress) {
        mTraditionalAddress = traditionalAddress;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public Map<String, byte[]> getAttrMap() {
        return mAttrMap;
    }

    public void setAttrMap(Map<String, byte[]> attrMap) {
        mAttrMap = attrMap;
    }

    /**
     * Builds one "key:value" line per entry, decoding each byte value with the platform default
     * charset. Returns null when the map is null and an empty string when the map is empty.
     */
    private String getAttrs() {
        StringBuilder attrs = null;
        if (mAttrMap != null) {
            attrs = new StringBuilder();
            for (Map.Entry<String, byte[]> entry : mAttrMap.entrySet()) {
                attrs.append(entry.getKey());
                attrs.append(":");
                attrs.append(new String(entry.getValue()));
                attrs.append("\n");
            }
        }
        return (attrs != null) ? attrs.toString() : null;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int connectionState) {
        mConnectionState = connectionState;
    }

    @Override
    public String toString() {
        // Leaves out RSSI, IP address and attributes. The connection state is printed as
        // ConvertUtils' description rather than the raw int.
        return "<BT device> name: " + mName +
                ", mLeAddress: " + mLeAddress +
                ", mWidth:" + mWidth +
                ", mHeight:" + mHeight +
                ", mConnectionState:" + ConvertUtils.describeConnectionState(mConnectionState) +
                ", mTraditionalAddress:" + mTraditionalAddress +
                ", mDeviceId:" + mDeviceId ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, LE address, rssi, width, height,
     * connection state, traditional address, device id, IP. Any mismatch shifts every later value.
     */
    public BluetoothLeDevice(Parcel in) {
        mName = in.readString();
        mLeAddress = in.readString();
        mRssi = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mConnectionState = in.readInt();
        mTraditionalAddress = in.readString();
        mDeviceId = in.readString();
        mIpAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mLeAddress);
        dest.writeInt(mRssi);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mConnectionState);
        dest.writeString(mTraditionalAddress);
        dest.writeString(mDeviceId);
        dest.writeString(mIpAddress);
    }

    public static final Parcelable.Creator<BluetoothLeDevice> CREATOR
            = new Parcelable.Creator<BluetoothLeDevice>() {

        @Override
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice(in);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };

    /**
     * A higher connection state sorts first. For example, with this at 0 and the device at 2 the
     * result is 2, so this sorts after. Equal states return 0 whatever the other fields hold, so
     * in a sorted map or set such devices count as duplicates.
     */
    @Override
    public int compareTo(@NonNull BluetoothLeDevice device) {
        if (mConnectionState!= device.getConnectionState()){
            return device.getConnectionState() - mConnectionState;
        }
        return 0;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }
}
