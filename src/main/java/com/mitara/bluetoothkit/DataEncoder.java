/*
 * Packs remote-control input (touch and sensor pointer motion, keys, scroll, scale, volume, audio,
 * custom and handwriting-board events) into small byte frames. Each frame is queued on the shared
 * LeWriteSession, tagged with the constant of the target characteristic. Most frames start with a
 * one-letter header, followed by int or float fields from ConvertUtils at fixed offsets and often
 * a trailing ';'. The three-float touch method and both sensor methods refill the same 15-byte
 * dataArray, and the pointer-aware touch method refills the 19-byte touchData; the other senders
 * allocate a new array on each call. writtenBoardSequeueId is a rolling counter stamped into each
 * handwriting-board frame.
 */
package com.mitara.bluetoothkit;

import android.os.Trace;
import android.util.Log;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;

import java.util.Arrays;

public class DataEncoder {
    public static final String TAG = "DataEncoder";
    /**
     * Value 0, passed by the audio senders as the third insert argument, where the other senders
     * pass 1.
     */
    public static final int touchSequeueId = 0;
    public final static Object lock = new Object();
    public static volatile DataEncoder sInstance;
    /**
     * Reused 19-byte frame for sendTouchMouseData with pointer id; each call overwrites the
     * previous contents.
     */
    public byte[] touchData;
    /**
     * Reused 15-byte frame shared by the three-float touch method and both sensor methods; each
     * call overwrites the fields of the one before.
     */
    public byte[] dataArray;
    /**
     * Starts at -128 and cycles up to 126 (see sendWrittenBoardEvent).
     */
    public int writtenBoardSequeueId = Byte.MIN_VALUE;

    /**
     * Every frame built here is queued through this one session, fetched when the encoder is
     * constructed.
     */
    public LeWriteSession writeSession = LeWriteSession.getInstance();

    public static DataEncoder getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new DataEncoder();
                }
            }
        }
        return sInstance;
    }

    public DataEncoder() {
        initArray();
    }

    /**
     * The 'I' header and the ';' at index 14 are set only once here. The senders rewrite index 0
     * themselves, and their 4-byte copy at offset 11 covers bytes 11 to 14.
     */
    private void initArray() {
        touchData = new byte[19];
        dataArray = new byte[15];
        dataArray[0] = 'I';
        dataArray[14] = ';';
    }

    /**
     * Layout: 'I', pointer id 0, type, x at 3, y at 7, and pressure at 11 encoded from 0f.
     */
    public void sendTouchMouseData(float x, float y, int type) {
        LogUtils.transferI(TAG, "encode_mouse_data");
        byte[] xData = ConvertUtils.float2ByteArray(x);
        byte[] yData = ConvertUtils.float2ByteArray(y);
        byte[] pressureData = ConvertUtils.float2ByteArray(0);
        dataArray[0] = 'I';
        dataArray[1] = (byte) 0;
        dataArray[2] = (byte) type;
        System.arraycopy(xData, 0, dataArray, 3, 4);
        System.arraycopy(yData, 0, dataArray, 7, 4);
        System.arraycopy(pressureData, 0, dataArray, 11, 4);
        writeSession.insertByteArray(BtConstants.EXEC_DATA_CHARACTER, 1, dataArray);
        Trace.endSection();
    }

    /**
     * Same 'I' layout as the shorter overload, but with the caller's pointer id, the real
     * pressure, and toolmajor at 15, in 19 bytes.
     */
    public void sendTouchMouseData(float x, float y, float pressure, float toolmajor, int mCurrentPointerId, int type) {
        LogUtils.transferI(TAG, "encode_mouse_data");
        byte[] xData = ConvertUtils.float2ByteArray(x);
        byte[] yData = ConvertUtils.float2ByteArray(y);
        byte[] pressureData = ConvertUtils.float2ByteArray(pressure);
        byte[] toolMajorData = ConvertUtils.float2ByteArray(toolmajor);
        touchData[0] = 'I';
        touchData[1] = (byte) mCurrentPointerId;
        touchData[2] = (byte) type;
        System.arraycopy(xData, 0, touchData, 3, 4);
        System.arraycopy(yData, 0, touchData, 7, 4);
        System.arraycopy(pressureData, 0, touchData, 11, 4);
        System.arraycopy(toolMajorData, 0, touchData, 15, 4);
        writeSession.insertByteArray(BtConstants.EXEC_DATA_CHARACTER, 1, touchData);
        Trace.endSection();
    }

    /**
     * Layout: 'M', mouseType, actionType, then x, y and z as 4-byte floats at 3, 7 and 11.
     */
    public void sendSensorMouseData(float x, float y, float z, int actionType, int mouseType) {
        LogUtils.transferI(TAG, "encode_mouse_data");
        byte[] xData = ConvertUtils.float2ByteArray(x);
        byte[] yData = ConvertUtils.float2ByteArray(y);
        byte[] zData = ConvertUtils.float2ByteArray(z);
        dataArray[0] = 'M';
        dataArray[1] = (byte) mouseType;
        dataArray[2] = (byte) actionType;
        System.arraycopy(xData, 0, dataArray, 3, 4);
        System.arraycopy(yData, 0, dataArray, 7, 4);
        System.arraycopy(zData, 0, dataArray, 11, 4);
        writeSession.insertByteArray(BtConstants.EXEC_DATA_CHARACTER, 1, dataArray);
        Trace.endSection();
    }

    /**
     * The header byte is derived from type by ConvertUtils. The value's 4 bytes fill indices 1 to
     * 4 and ';' ends the 6-byte frame.
     */
    public void sendCommonCmd(int type, int value) {
        LogUtils.transferI(TAG, "encode_sendCommon_cmd");
        byte[] byteArray = new byte[6];
        byteArray[0] = ConvertUtils.getArrayHeadByType(type);
        byteArray[5] = ';';
        byte[] data = ConvertUtils.int2ByteArray(value);
        System.arraycopy(data, 0, byteArray, 1, 4);
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER, 1, byteArray);
    }

    /**
     * Six-byte frame: 'C', the scale as a 4-byte float, then ';'.
     */
    public void sendScaleCmd(float value) {
        LogUtils.transferI(TAG, "encode_Scale_command");
        final byte scale = 'C';
        byte[] byteArray = new byte[6];
        byteArray[0] = scale;
        byteArray[5] = ';';
        byte[] data = ConvertUtils.float2ByteArray(value);
        System.arraycopy(data, 0, byteArray, 1, 4);
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER, 1, byteArray);
        Trace.endSection();
    }

    /**
     * Eleven-byte frame: 'F', x at 1, y at 5, the finished flag (1 or 0) at 9 and ';' at 10.
     */
    public void sendScrollCmd(float x, float y, boolean isFinished) {
        LogUtils.transferI(TAG, "encode_Scroll_command");
        final byte scroll = 'F';
        byte[] byteArray = new byte[11];
        byteArray[0] = scroll;
        byteArray[10] = ';';
        byteArray[9] = (byte) (isFinished ? 1 : 0);
        byte[] xData = ConvertUtils.float2ByteArray(x);
        byte[] yData = ConvertUtils.float2ByteArray(y);
        System.arraycopy(xData, 0, byteArray, 1, 4);
        System.arraycopy(yData, 0, byteArray, 5, 4);
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER, 1, byteArray);
    }

    /**
     * Fourteen-byte frame: 'E', keyCode at 1, action at 5, metaState at 9 and ';' at 13.
     */
    public void sendKeyEventCmd(int keyCode, int action, int metaState) {
        LogUtils.transferI(TAG, "encode_KeyEvent_command");
        final byte keyEvent = 'E';
        byte[] byteArray = new byte[14];
        byteArray[0] = keyEvent;
        byteArray[13] = ';';
        byte[] keyCodeData = ConvertUtils.int2ByteArray(keyCode);
        byte[] actionByteData = ConvertUtils.int2ByteArray(action);
        byte[] metaStateByteData = ConvertUtils.int2ByteArray(metaState);
        System.arraycopy(keyCodeData, 0, byteArray, 1, 4);
        System.arraycopy(actionByteData, 0, byteArray, 5, 4);
        System.arraycopy(metaStateByteData, 0, byteArray, 9, 4);
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER, 1, byteArray);
        Trace.endSection();
        }

    /**
     * Ten-byte frame: 'H', streamType at 1, direction at 5 and ';' at 9, queued on the volume
     * characteristic rather than the command one.
     */
    public void sendAdjustVolumeCmd(int streamType, int direction) {
        LogUtils.transferI(TAG, "encode_AdjustVolume_command");
        final byte adjustVolume = 'H';
        byte[] byteArray = new byte[10];
        byteArray[0] = adjustVolume;
        byteArray[9] = ';';
        byte[] streamTypeData = ConvertUtils.int2ByteArray(streamType);
        byte[] direcationData = ConvertUtils.int2ByteArray(direction);
        System.arraycopy(streamTypeData, 0, byteArray, 1, 4);
        System.arraycopy(direcationData, 0, byteArray, 5, 4);
        writeSession.insertByteArray(BtConstants.EXEC_VOLUME_CHARACTER, 1, byteArray);
    }

    /**
     * Sends only the bytes of the id, with no header or terminator.
     */
    public void sendExpandCmd(int id) {
        LogUtils.transferI(TAG, "encode_Expand_command");
        byte[] byteArray = ConvertUtils.int2ByteArray(id);
        writeSession.insertByteArray(BtConstants.EXEC_EXPAND_CHARACTER, 1, byteArray);
    }

    /**
     * Text goes to the session as a string under the caller's sequence id; framing is left to
     * insertString.
     */
    public void sendInputText(int sequeueId, String text) {
        LogUtils.transferI(TAG, "encode_input_text");
        writeSession.insertString(sequeueId, BtConstants.EXEC_INPUT_TEXT_CHARACTER, 1, text);
    }

    public void sendAudioData(int sequeueId, String audioData) {
        LogUtils.transferI(TAG, "encode_audio_data");
        writeSession.insertString(sequeueId, BtConstants.EXEC_INPUT_AUDIO_CHARACTER, touchSequeueId, audioData);
    }

    public void sendAudioDataByteArray(int sequeueId, byte[] data) {
        // Nothing is queued while the session reports audio transfer disabled.
        if (!writeSession.isAudioTransferEnabled()) {
            LogUtils.transferI(TAG, "audio is not support");
            return;
        }
        LogUtils.transferI(TAG, "encode_audio_data");
        writeSession.insertByteArray(BtConstants.EXEC_INPUT_AUDIO_CHARACTER, touchSequeueId, data);
    }

    public void sendAudioCmdByteArray(int sequeueId, int audioCmd) {
        if (!writeSession.isAudioTransferEnabled()) {
            LogUtils.transferI(TAG, "audio is not support");
            return;
        }
        LogUtils.transferI(TAG, "encode_audio_cmd");
        // Five-byte frame: a header derived from sequeueId, then the command as a 4-byte int, with
        // no ';'.
        byte[] byteArray = new byte[5];
        byteArray[0] = ConvertUtils.getArrayHeadByType(sequeueId);
        byte[] data = ConvertUtils.int2ByteArray(audioCmd);
        System.arraycopy(data, 0, byteArray, 1, 4);
        writeSession.insertByteArray(BtConstants.EXEC_INPUT_AUDIO_CHARACTER, touchSequeueId, byteArray);
    }

    /**
     * Packs six angles and distances into the 15-byte buffer. The order here is actionType then
     * mouseType, the reverse of the five-argument overload.
     */
    public void sendSensorMouseData(float azimuth, float pitchAngle, float transAngle,
                                    float mXTransDis, float mYTransDis, float mZTransDis, int actionType, int mouseType) {
        LogUtils.transferI(TAG, "encode_mouse_data");
        byte[] azimuthByteData = ConvertUtils.float2ByteArray(azimuth);
        byte[] pitchAngleByteData = ConvertUtils.float2ByteArray(pitchAngle);
        byte[] transAngleByteData = ConvertUtils.float2ByteArray(transAngle);
        byte[] xTransByteData = ConvertUtils.float2ByteArray(mXTransDis);
        byte[] yTransByteData = ConvertUtils.float2ByteArray(mYTransDis);
        byte[] zTransByteData = ConvertUtils.float2ByteArray(mZTransDis);
        dataArray[0] = 'M';
        dataArray[1] = (byte) actionType;
        dataArray[2] = (byte) mouseType;
        // Keeps only bytes 2 and 3 of each 4-byte float encoding. Six values times 2 bytes fill
        // indices 3 to 14 exactly.
        System.arraycopy(azimuthByteData, 2, dataArray, 3, 2);
        System.arraycopy(pitchAngleByteData, 2, dataArray, 5, 2);
        System.arraycopy(transAngleByteData, 2, dataArray, 7, 2);
        System.arraycopy(xTransByteData, 2, dataArray, 9, 2);
        System.arraycopy(yTransByteData, 2, dataArray, 11, 2);
        System.arraycopy(zTransByteData, 2, dataArray, 13, 2);
        writeSession.insertByteArray(BtConstants.EXEC_DATA_CHARACTER, 1, dataArray);
        Trace.endSection();
    }


    /**
     * @param datas  insert custom data
     * @attention  max datas length is 11 bytes...
     */
    public void sendCustomData(byte[] datas) {
        // Null input queues nothing. An empty array still queues the 1-byte frame 'R'.
        if (datas == null) {
            return;
        }
        // Input is truncated to 11 bytes. For example, 20 bytes give a 12-byte frame, and 5 bytes
        // give a 6-byte frame.
        byte[] temp = new byte[Math.min(datas.length, 11) + 1];
        temp[0] = 'R';
        System.arraycopy(datas, 0, temp, 1, temp.length - 1);
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER, 1, temp);
        Log.d(TAG, "sendCustomData: " + Arrays.toString(temp));
    }

    /**
     * @param touchEvent the touch event to send
     * @param touchSites the touch sites to send
     */
    public void sendWrittenBoardEvent(int touchEvent, short... touchSites) {
        // Encoding of -2, written into every touch slot that has no supplied value.
        byte[] test = ConvertUtils.short2bytes((short)-2);
        byte[] temp = new byte[19];
        temp[0] = 'S';
        // Post-increment: the current counter goes into the frame, then the field advances.
        temp[1] = (byte) writtenBoardSequeueId++;
        temp[2] = (byte) touchEvent;
        // A null varargs array fills all 8 two-byte slots (indices 3 to 18) with the -2 filler.
        if (touchSites == null) {
                for (int i=0; i< 8; i++) {
                    temp[2*i+3] = test[0];
                    temp[2*i+4] = test[1];
                }
        } else {
            // Sites beyond 8 are ignored, and missing ones are padded. For example, (10, 20) fills
            // slots 0 and 1, and slots 2 to 7 get -2.
            int min = touchSites.length;
            for (int i=0; i< 8; i++) {
                byte high = test[0];
                byte low = test[1];
                if (i < min) {
                    final byte []value = ConvertUtils.short2bytes(touchSites[i]);
                    high = value[0];
                    low = value[1];
                }
                temp[2*i+3] = high;
                temp[2*i+4] = low;
            }
        }
        writeSession.insertByteArray(BtConstants.EXEC_CMD_CHARACTER,1,temp);
        // Example: with the counter at 126, the frame gets 126, the field becomes 127 and is then
        // reset to -128, so 127 is never sent.
        if (writtenBoardSequeueId >= Byte.MAX_VALUE) {
            writtenBoardSequeueId = Byte.MIN_VALUE;
        }
        Log.d(TAG, "sendWrittenBoardEvent: " + Arrays.toString(temp));
    }
}
