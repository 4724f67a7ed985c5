/*
 * Packs ints, shorts and floats into byte arrays and back, and encrypts and decrypts strings with
 * DES and Base64. It also maps integer codes to readable labels for logs and maps data types to a
 * one-byte header. Ints and shorts use big-endian order while the float pair uses little-endian
 * order, so bytes from float2ByteArray must be read back with byteArray2Float, not byteArray2Int.
 * No method keeps state.
 */
package com.mitara.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ConvertUtils {
    /**
     * Reads four bytes from index in little-endian order, so index + 3 must be inside the array.
     * For {0x00, 0x00, 0x80, 0x3F} the bits are 0x3F800000, which is 1.0f.
     */
    public static float byteArray2Float(byte[] b, int index) {
        int l;
        l = b[index + 0];
        // Bytes widen with sign extension, so the mask after each OR clears the copied sign bits
        // before the next byte goes in. For example, 0x80 at index + 2 sets every bit above 23
        // until the 0xffffff mask removes them. The top byte's extension only reaches bits that
        // the int cast drops.
        l &= 0xff;
        l |= ((long) b[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 3] << 24);
        return Float.intBitsToFloat((int) l);
    }

    /**
     * Writes big-endian bytes, then reverses a copy, so the result is little-endian: 1.0f
     * (0x3F800000) becomes {0x00, 0x00, 0x80, 0x3F}.
     */
    public static byte[] float2ByteArray (float value)
    {
        int l = Float.floatToIntBits(value);
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            // By precedence the shift is 24 - i * 8, giving 24, 16, 8 and 0 as i goes from 0 to 3.
            b[i] = (byte) (l >> 24 - i * 8);
        }
        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        for (int i = 0; i < len / 2; ++i) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }
        return dest;
    }

    /**
     * Big-endian: 258 gives {0x00, 0x00, 0x01, 0x02}.
     */
    public static byte[] int2ByteArray(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) ((value >> 24) & 0xFF);
        result[1] = (byte) ((value >> 16) & 0xFF);
        result[2] = (byte) ((value >> 8) & 0xFF);
        result[3] = (byte) (value & 0xFF);
        return result;
    }

    /**
     * Inverse of int2ByteArray, reading bytes 0 to 3, so {0x00, 0x00, 0x01, 0x02} gives 258.
     * Masking with 0xff keeps negative bytes from sign-extending, and since the shifted bytes
     * never overlap, the sum equals a bitwise OR. Arrays shorter than four throw.
     */
    public static int byteArray2Int(byte[] bytes) {
        int byteNum;
        int value = 0;
        for (int ix = 0; ix < 4; ++ix) {
            int shift = (4 - 1 - ix) * 8;
            byteNum = (bytes[ix] & 0x0ff);
            value += byteNum << shift;
        }
        return value;
    }
    /**
     * Same big-endian read starting at startIndex, with the shift going from 24 at startIndex down
     * to 0 at startIndex + 3. startIndex + 4 must not exceed the array length.
     */
    public static int byteArray2Int(byte[] bytes,int startIndex) {
        int byteNum;
        int value = 0;
        for (int byteIndex = startIndex; byteIndex < startIndex+4; ++byteIndex) {
            int shift = (4 - 1 - byteIndex+startIndex) * 8;
            byteNum = (bytes[byteIndex] & 0x0ff);
            value += byteNum << shift;
        }
        return value;
    }

    /**
     * Returns Base64 text, or null when any step fails, including a key whose UTF-8 form is under
     * eight bytes; DESKeySpec uses only the first eight key bytes. Cipher "DES" takes the
     * provider's default mode and padding, so decryptString must use the same setup. The
     * ciphertext is also logged at error level.
     */
    public static String encryptString(String content, String key) {
        String encrypedString = null;
        try {
            DESKeySpec    dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory       keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey       securekey = keyFactory.generateSecret(dks);
            Cipher       cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            // Base64.DEFAULT inserts line breaks into long output, which the Base64.decode in
            // decryptString accepts.
            encrypedString = Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.DEFAULT);
            LogUtils.tagE("encrypedString = " + encrypedString);
        }
        catch(Exception e) {
            LogUtils.tagE(e.toString());
        }
        return encrypedString;
    }

    /**
     * Reverses encryptString with the same key. It returns null when the key, the Base64 text or
     * the padding is rejected.
     */
    public static String decryptString(String baseString, String key) {
        String descryString = null;
        try {
            DESKeySpec     dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory  keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey      securekey = keyFactory.generateSecret(dks);
            byte[] baseb = Base64.decode(baseString, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey);
            byte[]   decryptedb = cipher.doFinal(baseb);
            // Decodes with the platform default charset.
            descryString = new String(decryptedb);
            LogUtils.tagE("decryptString done");
        }
        catch(Exception e) {
            LogUtils.tagE(e.toString());
        }
        return descryString;
    }

    /**
     * Label for a connection state from 0 to 3; any other value gives the fallback with the
     * number, e.g. 7 gives "<Invalid descriptor -> 7>".
     */
    public static String describeConnectionState(int state) {
        String description = "<Invalid descriptor -> " + state + ">";
        switch(state) {
            case 3:
                description = "<LE_STATE_CONNECTED>";
                break;
            case 1:
                description = "<LE_STATE_CONNECTING>";
                break;
            case 0:
                description = "<LE_STATE_DISCONNECTED>";
                break;
            case 2:
                description = "<LE_STATE_DISCONNECTING>";
                break;
        }
        return description;
    }

    /**
     * Labels codes 0 to 6, with the same fallback for other values.
     */
    public static String describeCharacter(int characterType) {
        String description = "<Invalid descriptor -> " + characterType + ">";
        switch (characterType) {
            case 0:
                description = "<EXEC_DATA_CHARACTER>";
                break;
            case 1:
                description = "<EXEC_CMD_CHARACTER>";
                break;
            case 2:
                description = "<EXEC_AUTH_CHARACTER>";
                break;
            case 3:
                description = "<EXEC_SCREEN_CHARACTER>";
                break;
            case 4:
                description = "<EXEC_VOLUME_CHARACTER>";
                break;
            case 5:
                description = "<EXEC_INPUT_TEXT_CHARACTER>";
                break;
            case 6:
                description = "<EXEC_INPUT_AUDIO_CHARACTER>";
                break;
        }
        return description;
    }

    public static String describeEvent(int eventType) {
        String description = "<Invalid descriptor -> " + eventType + ">";
        // Cases are not in numeric order; 9, 13, 14 and values above 17 get the fallback.
        switch (eventType) {
            case 0:
                description = "<TYPE_TOUCH_MOUSE_MOVE>";
                break;
            case 1:
                description = "<TYPE_TOUCH_MOUSE_KEY_EVENT>";
                break;
            case 2:
                description = "<TYPE_RESET_MOUSE>";
                break;
            case 3:
                description = "<TYPE_SCALE>";
                break;
            case 4:
                description = "<TYPE_SWIPE>";
                break;
            case 5:
                description = "<TYPE_KEY_EVENT>";
                break;
            case 6:
                description = "<TYPE_SCROLL>";
                break;
            case 7:
                description = "<TYPE_PINCH>";
                break;
            case 8:
                description = "<TYPE_VOLUME>";
                break;
            case 10:
                description = "<TYPE_SCREEN>";
                break;
            case 11:
                description = "<TYPE_SENSOR_MOUSE_MOVE>";
                break;
            case 15:
                description = "<TYPE_SENSOR_MOUSE_KEY_EVENT>";
                break;
            case 12:
                description = "<TYPE_SUBMIT_TEXT>";
                break;
            case 16:
                description = "<TYPE_AUDIO_DATA>";
                break;
            case 17:
                description = "<TYPE_AUDIO_COMMAND>";
                break;
        }
        return description;
    }


    /**
     * Big-endian: the shift is 8 for index 0 and 0 for index 1, so 0x0102 gives {0x01, 0x02}.
     */
    public static byte[] short2bytes(short data) {
        int length = 2;
        byte[] result = new byte[length];
        for (int ix = 0; ix < length; ++ix) {
            result[ix] = (byte) (data>>16-(ix+1)*8 & 0xff);
        }
        return result;
    }

    /**
     * The initial 'H' is always replaced, because every path, including default, assigns. Types 0
     * and 1 share 'I', types 8 and 14 share 'H', and 9, 10, 15 and any unlisted type give '_'.
     */
    public static byte getArrayHeadByType(int dataType) {
        byte result = 'H';
        switch (dataType) {
            case 0:
            case 1:
                result = 'I';
                break;
            case 2:
                result = 'J';
                break;
            case 3:
                result = 'C';
                break;
            case 4:
                result = 'D';
                break;
            case 5:
                result = 'E';
                break;
            case 6:
                result = 'F';
                break;
            case 7:
                result = 'G';
                break;
            case 8:
            case 14:
                result = 'H';
                break;
            case 11:
                result = 'M';
                break;
            case 12:
                result = 'K';
                break;
            case 13:
                result = 'L';
                break;
            case 16:
                result = 'P';
                break;
            case 17:
                result = 'W';
                break;
            default:
                result = '_';
                break;
        }
        return result;
    }

}
