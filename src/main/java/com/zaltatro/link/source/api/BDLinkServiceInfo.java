package com.zaltatro.link.source.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one discovered link service (name, ip, port, types, protocols and a free data field)
 * and implements Parcelable so instances can be passed in an Android Bundle or Intent.
 */
public class BDLinkServiceInfo implements Parcelable {

    /**
     * 服务名称
     */
    public String name;
    /**
     * ip地址
     */
    public String ip;
    /**
     * 端口
     */
    public int port;

    /**
     * 设备类型
     */
    public String types;

    /**
     * 协议版本
     */
    public String protocols;

    /**
     * 自定义字段，用于存放扩展字段
     */
    public String data;

    public BDLinkServiceInfo() {
    }

    @Override
    public String toString() {
        return "ServiceInfo{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", types='" + types + '\'' +
                ", protocols=" + protocols +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this order must match the Parcel constructor
        // exactly; a new field has to be written and read at the same spot in both.
        dest.writeString(this.name);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeString(this.types);
        dest.writeString(this.protocols);
        dest.writeString(this.data);
    }

    protected BDLinkServiceInfo(Parcel in) {
        this.name = in.readString();
        this.ip = in.readString();
        this.port = in.readInt();
        this.types = in.readString();
        this.protocols = in.readString();
        this.data = in.readString();
    }

    /**
     * Android needs this public static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<BDLinkServiceInfo> CREATOR = new Creator<BDLinkServiceInfo>() {
        @Override
        public BDLinkServiceInfo createFromParcel(Parcel source) {
            return new BDLinkServiceInfo(source);
        }

        @Override
        public BDLinkServiceInfo[] newArray(int size) {
            return new BDLinkServiceInfo[size];
        }
    };
}
