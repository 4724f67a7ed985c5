/*
 * Carries a write characteristic number, a byte payload and a write type, and can be passed as a
 * Parcelable. Ordering compares writeCharacter only.
 */
package com.mitara.bluetoothkit;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothLeData implements Parcelable, Comparable<BluetoothLeData> {
    public int writeCharacter;
    public byte[] data;
    public int writeType;

    public int getWriteCharacter() {
        return writeCharacter;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWriteCharacter(int writeCharacter) {
        this.writeCharacter = writeCharacter;
    }

    public BluetoothLeData(int writeCharacter) {
        this.writeCharacter = writeCharacter;
    }

    /**
     * Reads in the same order that writeToParcel writes: int, byte array, int. Changing either
     * order breaks the other.
     */
    public BluetoothLeData(Parcel in) {
        writeCharacter = in.readInt();
        data = in.createByteArray();
        writeType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(writeCharacter);
        dest.writeByteArray(data);
        dest.writeInt(writeType);
    }

    public static final Parcelable.Creator<BluetoothLeData> CREATOR
            = new Parcelable.Creator<BluetoothLeData>() {
        public BluetoothLeData createFromParcel(Parcel in) {
            return new BluetoothLeData(in);
        }

        public BluetoothLeData[] newArray(int size) {
            return new BluetoothLeData[size];
        }
    };

    @Override
    public String toString() {
        // Only the length of the payload is printed, and a null payload shows as 0.
        return "LeData Info: " +
                "character = " + writeCharacter +
                ", data.length =" + (data == null ? 0 : data.length) +
                ", writeType =" + writeType;
    }

    @Override
    public int compareTo(BluetoothLeData bluetoothLeData) {
        // Returns the other value minus this one, so an ascending sort puts larger writeCharacter
        // first. For example, with this at 2 and the other at 5 the result is 3, and this sorts
        // after. A null argument compares as equal. The subtraction can overflow when the two
        // values are very far apart.
        return (bluetoothLeData == null) ? 0 : bluetoothLeData.getWriteCharacter() - writeCharacter;
    }
}
