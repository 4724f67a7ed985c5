/*
 * Holds one Wi-Fi TV's identity and link state, and decides when two records mean the same TV: by
 * device id when it is known, otherwise by IP. clear and setDevice overwrite an existing object
 * field by field, so every holder of that reference sees the change, while clone gives an
 * independent copy. The same fields travel through a Parcel in a fixed order.
 */
package com.mitara.giant.commonconnect.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;

/**
 * A TV reachable over Wi-Fi: its address, identity and the state of the link to it.
 */
public class WifiDeviceEntity implements Cloneable, Parcelable {
    private String name;
    private String ip;
    private String deviceId;
    private String versionCode;
    private String btAddress;
    /**
     * writeToParcel calls name() on this, so it must not be null when the object is parcelled.
     */
    private DeviceConnectState connectState = DeviceConnectState.DISCONNECTED;
    private String connectWay;
    private String enterWay;
    private boolean fromUser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(DeviceConnectState connectState) {
        this.connectState = connectState;
    }

    public String getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public String getEnterWay() {
        return enterWay;
    }

    public void setEnterWay(String enterWay) {
        this.enterWay = enterWay;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    /** A device can be dialled once its IP is known. */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(ip);
    }

    /** IP and device id are both known, so the device can be remembered. */
    public boolean isComplete() {
        return isAvailable() && !TextUtils.isEmpty(deviceId);
    }

    /** The device id, or the IP while the id is unknown; never null (callers key a Hashtable on it). */
    public String getToken() {
        return TextUtils.isEmpty(deviceId) ? (ip == null ? "" : ip) : deviceId;
    }

    public boolean isSame(WifiDeviceEntity other) {
        // An empty token never matches, so two records with no id and no IP are not the same.
        // Tokens are compared as they are, so a record with an id and one keyed only by the same
        // IP do not match.
        return other != null && !TextUtils.isEmpty(getToken()) && TextUtils.equals(getToken(), other.getToken());
    }

    /** Forgets the device and its link but keeps its IP, so it can be dialled again (reconnect). */
    public void clear() {
        // setDevice with a fresh object resets every field, connectState to DISCONNECTED and
        // fromUser to false; the saved IP is then put back.
        String address = ip;
        setDevice(new WifiDeviceEntity());
        ip = address;
    }

    /**
     * Copies every field in place instead of replacing the object; other is only read, not kept.
     * Any new field must be added here and to both Parcel methods.
     */
    public void setDevice(WifiDeviceEntity other) {
        name = other.name;
        ip = other.ip;
        deviceId = other.deviceId;
        versionCode = other.versionCode;
        btAddress = other.btAddress;
        connectState = other.connectState;
        connectWay = other.connectWay;
        enterWay = other.enterWay;
        fromUser = other.fromUser;
    }

    @Override
    public WifiDeviceEntity clone() {
        try {
            // A shallow copy suffices, since the copy shares only strings, which cannot change,
            // the enum constant and a copied boolean.
            return (WifiDeviceEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "WifiDeviceEntity{name=" + name + ", ip=" + ip + ", deviceId=" + deviceId + ", versionCode=" + versionCode
                + ", btAddress=" + btAddress + ", connectState=" + connectState + ", fromUser=" + fromUser + "}";
    }

    public WifiDeviceEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected WifiDeviceEntity(Parcel in) {
        name = in.readString();
        ip = in.readString();
        deviceId = in.readString();
        versionCode = in.readString();
        btAddress = in.readString();
        // The state travels as its constant name and is turned back into the constant with
        // valueOf.
        connectState = DeviceConnectState.valueOf(in.readString());
        connectWay = in.readString();
        enterWay = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        fromUser = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ip);
        dest.writeString(deviceId);
        dest.writeString(versionCode);
        dest.writeString(btAddress);
        dest.writeString(connectState.name());
        dest.writeString(connectWay);
        dest.writeString(enterWay);
        dest.writeByte((byte) (fromUser ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel; newArray serves typed arrays.
     */
    public static final Creator<WifiDeviceEntity> CREATOR = new Creator<WifiDeviceEntity>() {
        @Override
        public WifiDeviceEntity createFromParcel(Parcel in) {
            return new WifiDeviceEntity(in);
        }

        @Override
        public WifiDeviceEntity[] newArray(int size) {
            return new WifiDeviceEntity[size];
        }
    };
}
