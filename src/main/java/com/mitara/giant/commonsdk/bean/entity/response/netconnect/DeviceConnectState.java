/*
 * Lists the connection states of a device and lets a state travel through a Parcel together with
 * an error code and an immediate flag. Each constant is a single shared instance, so setting its
 * code or flag changes what every holder of that constant sees. Unparcelling writes the incoming
 * values onto that same shared constant.
 */
package com.mitara.giant.commonsdk.bean.entity.response.netconnect;

import android.os.Parcel;
import android.os.Parcelable;

public enum DeviceConnectState implements Parcelable {
    CONNECTING(0),
    CONNECTED(1),
    DISCONNECTED(2),
    FAILED(3),
    IDLE(4);
    private int state;
    private int errorCode = 0;
    private boolean immediate = false;

    DeviceConnectState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (state, error code, flag) must match the read order in createFromParcel.
        dest.writeInt(this.state);
        dest.writeInt(this.errorCode);
        // The flag is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.immediate ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a state by reading the fields in the order writeToParcel wrote them. For example,
     * CONNECTED writes 1, which reads back as values()[1]. A number outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException before the setters run.
     */
    public static final Parcelable.Creator<DeviceConnectState> CREATOR = new Parcelable.Creator<DeviceConnectState>() {
        @Override
        public DeviceConnectState createFromParcel(Parcel source) {
            // state 与枚举序号一致
            DeviceConnectState state = DeviceConnectState.values()[source.readInt()];
            state.setErrorCode(source.readInt());
            state.setImmediate(source.readByte() != 0);
            return state;
        }

        @Override
        public DeviceConnectState[] newArray(int size) {
            return new DeviceConnectState[size];
        }
    };
}
