/*
 * Queues outgoing Bluetooth LE writes and drains them on a dedicated HandlerThread at a fixed
 * interval. insertString and insertByteArray split data into chunks of at most leMtu bytes and
 * place them by write type in a need-response deque, an ordinary no-response deque or a
 * single-slot mouse deque holding only the newest motion chunk. writeNoResponseRunnable
 * reschedules itself each interval, writes at most one item per tick with need-response data
 * first, and asks listeners for more data while connected. initWriteSession must be called to
 * receive the connection manager's state, write and MTU callbacks; the static lock guards all
 * queues.
 */
package com.mitara.bluetoothkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;
import com.mitara.utils.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class LeWriteSession implements BtConstants.OnLeDeviceCallback, BtConstants.GattTransferCallback {
    public static final String TAG = "LeWriteSession";

    /**
     * Milliseconds between ticks of the write loop.
     */
    public static final int DEFAULT_WRITE_INTERVAL = 12;
    /**
     * Guards the deques, the listener list and singleton creation; because it is static, all
     * instances share it.
     */
    public static final Object lock = new Object();

    public static volatile LeWriteSession sInstance = null;

    public boolean hasInited = false;
    /**
     * Created on the first add and reset to null when the last listener is removed, so null means
     * there are no listeners.
     */
    public ArrayList<BtConstants.WriteSessionListener> sessionListeners = null;

    public ConnectionLeManager leManager;
    public Handler writeHandler;

    public LinkedBlockingDeque<BluetoothLeData> noResponseDeque;
    public LinkedBlockingDeque<BluetoothLeData> needResponseDeque;

    /**
     * Holds at most one chunk: each insert clears it first, so only the latest mouse motion waits
     * to be sent.
     */
    public ArrayDeque<BluetoothLeData> mouseDeque;

    /**
     * Maximum chunk size in bytes; it starts at 20 and is replaced by whatever value onMtuChanged
     * reports.
     */
    public int leMtu = 20;
    //used for audio

    public boolean mIsAudioEnabled = false;

    public LeWriteSession() {
        // Writes and their rescheduling all run on this thread's looper, one at a time.
        HandlerThread writeThread = new HandlerThread("writeThread");
        writeThread.start();
        this.writeHandler = new Handler(writeThread.getLooper());
        this.noResponseDeque = new LinkedBlockingDeque<>();
        this.needResponseDeque = new LinkedBlockingDeque<>();
        this.mouseDeque = new ArrayDeque<>();
        hasInited = false;
        leMtu = 20;
        mIsAudioEnabled = false;
    }

    public void addSessionListener(BtConstants.WriteSessionListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (sessionListeners == null) {
                sessionListeners = new ArrayList<>();
            }

            sessionListeners.add(listener);
        }
    }

    public void removeSessionListener(BtConstants.WriteSessionListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (sessionListeners == null) {
                return;
            }

            sessionListeners.remove(listener);
            if (sessionListeners.size() == 0) {
                sessionListeners = null;
            }
        }
    }

    public static LeWriteSession getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new LeWriteSession();
                }
            }
        }

        return sInstance;
    }

    public void initWriteSession() {
        // A plain flag, so repeated calls register the callbacks only once.
        if (hasInited) {
            return;
        }

        leManager = ConnectionLeManager.getInstance();
        leManager.addLeDeviceCallback(this);
        leManager.registerLeTransferCallback(this);
        hasInited = true;
    }

    /**
     * Sends a 5-byte header, a type byte derived from code followed by the 4-byte data length,
     * then the data bytes. The length is the byte count in the platform default charset, not the
     * character count.
     */
    public void insertString(int code, int clientType, int writeType, String data) {
        Utils.checkNotNull(data);

        synchronized (lock) {
            /* 指令为13时，需要清除队列数据*/
            if (code == 13 && noResponseDeque != null) {
                noResponseDeque.clear();
            }
            byte[] arr2 = new byte[5];
            arr2[0] = ConvertUtils.getArrayHeadByType(code);
            byte[] arr1 = data.getBytes();
            int byteLeft = arr1.length;
            System.arraycopy(ConvertUtils.int2ByteArray(byteLeft), 0, arr2, 1, 4);
            // The header is queued before the body while the lock is held, so the length always
            // goes out ahead of the payload.
            insertByteArray(clientType, writeType, arr2);

            // if there are more than mtu bytes, we need seperate the data
            while (byteLeft > 0) {
                // Example with leMtu 20 and 45 data bytes: chunks of 20, 20 and 5, read from
                // offsets arr1.length - byteLeft of 0, 20 and 40.
                int lengthToCopy = Math.min(byteLeft, leMtu);
                byte[] result = new byte[lengthToCopy];
                System.arraycopy(arr1, arr1.length - byteLeft, result, 0, result.length);

                byteLeft -= lengthToCopy;
                insertByteArray(clientType, writeType, result);
            }
        }
    }


    /**
     * Splits bytes into chunks of leMtu bytes and queues each by writeType: 1 goes to the
     * no-response or mouse deque, 0 to the need-response deque, and any other value is logged and
     * dropped. An empty array queues nothing.
     */
    public void insertByteArray(int clientType, int writeType, byte[] bytes) {
        synchronized (lock) {
            if (noResponseDeque == null || mouseDeque == null || needResponseDeque == null) {
                LogUtils.e(TAG, "There is at lease one deque is null among of the ThreeDeque");
                return;
            }

            int byteLeft = bytes.length;
            int startPosition = 0;
            // if there are more than mtu bytes, we need seperate the data
            while (byteLeft > 0) {
                int lengthToCopy = Math.min(byteLeft, leMtu);
                byte[] result = new byte[lengthToCopy];
                System.arraycopy(bytes, startPosition, result, 0, result.length);

                startPosition += lengthToCopy;
                byteLeft -= lengthToCopy;

                BluetoothLeData dataBean = new BluetoothLeData(clientType);
                dataBean.setData(result);
                dataBean.setWriteType(writeType);

                // put data into deque
                if (writeType == 1) {
                    // This reads byte 2, so with writeType 1 and clientType 0 only chunks of at
                    // least 3 bytes are checked. Matching chunks count as mouse motion, and only the
                    // newest is kept.
                    if (clientType == 0 && result.length > 2 && result[2] == 0 && result[0] != 73) {
                        // use only one slot in the mouse motion deque, do not use more
                        mouseDeque.clear();
                        mouseDeque.add(dataBean);

                    } else {
                        // pending mouse motion is dropped for non-mouse commands
                        mouseDeque.clear();
                        noResponseDeque.add(dataBean);
                    }
                } else if (writeType == 0) {
                    needResponseDeque.add(dataBean);
                } else {
                    LogUtils.e(TAG, "The write type <" + writeType + "> is valid, please check it");
                }
            }
        }
    }

    /**
     * Restarts the write loop after 5 ms; removing any pending callback first keeps only one tick
     * scheduled.
     */
    public void startAuth() {
        writeHandler.removeCallbacks(writeNoResponseRunnable);
        writeHandler.postDelayed(writeNoResponseRunnable, 5);
    }

    public boolean isAudioTransferEnabled() {
        return mIsAudioEnabled;
    }

    /**
     * One tick of the write loop. It schedules the next tick before anything else, so the loop
     * keeps running when nothing is queued or a write fails; only the need-response branch cancels
     * that tick.
     */
    public Runnable writeNoResponseRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                // get noResponseDeque write to Le
                writeHandler.removeCallbacks(writeNoResponseRunnable);
                writeHandler.postDelayed(writeNoResponseRunnable, DEFAULT_WRITE_INTERVAL);
                BluetoothLeData tempNeedRspDate = getResponseData();
                // No-response and mouse data are polled only when no need-response item is
                // waiting, so each tick writes at most one item.
                BluetoothLeData dataBean = tempNeedRspDate == null ? getNoResponseData() : null;

                if (leManager == null) {
                    LogUtils.e(TAG, "LeManager is null, we could write data");
                    return;
                }

                // Need-response data takes precedence and stops the periodic loop. Only
                // onCharacteristicWrite, a failed write start, startAuth or entering connection
                // state 3 restarts it.
                if (tempNeedRspDate != null) {
                    LogUtils.i(TAG, "WriteRunnable needRspDeque is not null");
                    dataBean = tempNeedRspDate;
                    if (dataBean.getData() != null) {
                        //remove the no response runnable until the need response be finished
                        writeHandler.removeCallbacks(writeNoResponseRunnable);
                    }
                }

                if (dataBean != null) {
                    // A failed item is not requeued; the loop is simply rescheduled for the next
                    // interval.
                    if (!leManager.writeCharacteristic(dataBean.getWriteCharacter(), dataBean
                            .getWriteType(), dataBean.getData())) {
                        LogUtils.e(TAG, "Controller WriteFailed , dataBean =" + dataBean);
                        writeHandler.removeCallbacks(writeNoResponseRunnable);
                        writeHandler.postDelayed(writeNoResponseRunnable, DEFAULT_WRITE_INTERVAL);
                    } else {
                        LogUtils.d(TAG, "Controller WriteSuccess");
                    }
                }

                // Listeners are asked for data on every tick while connected, on the write thread
                // with the lock held. The lock is reentrant, so a listener can call
                // insertByteArray from onDataRequest without blocking.
                if (sessionListeners != null && leManager.isConnected()) {
                    for (BtConstants.WriteSessionListener l : sessionListeners) {
                        if (l != null) {
                            l.onDataRequest();
                        }
                    }
                }
            }
        }
    };

    /**
     * Ordinary no-response data is always drained before the pending mouse motion.
     */
    private BluetoothLeData getNoResponseData() {
        synchronized (lock) {
            BluetoothLeData mDataBean = null;

            if (noResponseDeque != null && noResponseDeque.size() > 0) {
                mDataBean = noResponseDeque.poll();
            }

            if (mDataBean == null && mouseDeque != null && mouseDeque.size() > 0) {
                mDataBean = mouseDeque.poll();
            }
            return mDataBean;
        }
    }

    private BluetoothLeData getResponseData() {
        synchronized (lock) {
            BluetoothLeData mDataBean = null;
            if (needResponseDeque != null && needResponseDeque.size() > 0) {
                mDataBean = needResponseDeque.poll();
            }

            return mDataBean;
        }

    }


    @Override
    public void onDeviceConnectionStateChanged(String address, int oldState, int newState, int status) {
        // Connecting restarts the write loop at once. Any other transition stops it and discards
        // all queued data.
        if (newState == BtConstants.LE_STATE_CONNECTED) {
            writeHandler.removeCallbacks(writeNoResponseRunnable);
            writeHandler.post(writeNoResponseRunnable);
        } else {
            writeHandler.removeCallbacks(writeNoResponseRunnable);
            synchronized (lock) {
                noResponseDeque.clear();
                needResponseDeque.clear();
                mouseDeque.clear();
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        // resume writing after each completed write
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtils.d(TAG, "onCharacteristicWrite SUCCESS");
        }
        // Posts the next tick whatever the status, which ends the pause begun by a need-response
        // write.
        writeHandler.postDelayed(writeNoResponseRunnable, DEFAULT_WRITE_INTERVAL);
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
        LogUtils.d(TAG, "MTU changed");
        // Later inserts split at the new size; chunks already queued keep their old size.
        leMtu = mtu;
    }

    @Override
    public void onLeDeviceFound(BluetoothLeDevice device) {

    }

    @Override
    public void onDataSentCallback(boolean isLocal, Bundle status) {

    }

    @Override
    public void onAudioFuncEnabled(String address, boolean enabled) {
        LogUtils.d(TAG, "onAudioFuncEnabled to : " + enabled);
        // Only stored here; isAudioTransferEnabled reports it.
        mIsAudioEnabled = enabled;
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStopped(boolean found) {

    }
}
