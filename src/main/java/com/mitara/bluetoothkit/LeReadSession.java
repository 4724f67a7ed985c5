/*
 * Serializes characteristic reads on a dedicated HandlerThread. Callers queue read types, and
 * readRunnable takes one per run, reads the matching characteristic through ConnectionLeManager,
 * and schedules itself again after DEFAULT_READ_INTERVAL until the queue is empty. A supported
 * read that fails goes back to the tail of the queue. The shared lock guards both singleton
 * creation and every change to the queue and the schedule.
 */
package com.mitara.bluetoothkit;

import android.os.Handler;
import android.os.HandlerThread;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;

import java.util.concurrent.LinkedBlockingDeque;

public class LeReadSession {
    public static final String TAG = "LeReadSession";
    
    //Read task interval 100ms
    public static final int DEFAULT_READ_INTERVAL = 100;

    public ConnectionLeManager leManager;
    public Handler readHandler;
    public LinkedBlockingDeque<Integer> readDeque;
    
    public static volatile LeReadSession sInstance = null;
    public static final Object lock = new Object();

    public Runnable readRunnable = new Runnable() {

        @Override
        public void run() {
            //must add lock, because the deque receives new tasks from
            //EventManager or from the retry path.
            synchronized (lock) {
                // The -1 sentinel means the queue is empty; the chain then ends until readInfo
                // posts again.
                int readCommand = getNextReadCommand();
                if (readCommand < 0) {
                    readHandler.removeCallbacks(readRunnable);
                    return;
                }
                // Runs while holding lock. A retry from readCharacter calls readInfo, which takes
                // the same lock again on this thread, and Java monitors allow that.
                readCharacter(readCommand);
                readHandler.removeCallbacks(readRunnable);
                // Each run handles one command, so queued reads are spaced at least 100 ms apart.
                readHandler.postDelayed(readRunnable, DEFAULT_READ_INTERVAL);
            }
        }   
    };
    
    public static LeReadSession getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new LeReadSession();
                }
            }
        }
        return sInstance;
    }

    public LeReadSession() {
        leManager = ConnectionLeManager.getInstance();

        HandlerThread readThread = new HandlerThread("readThread");
        readThread.start();

        readHandler = new Handler(readThread.getLooper());
        readDeque = new LinkedBlockingDeque<>();
    }

    public void readInfo(int readType, int index) {
        if (leManager == null || !leManager.isConnected()) {
            LogUtils.e(TAG, "ReadInfo failed..LeManager is null or we are not connected");
            return;
        }
        synchronized (lock) {
            LogUtils.d(TAG, "Insert read command, readType is" + ConvertUtils.describeEvent(readType));
            if (readDeque != null) {
                // add puts the type at the tail, so reads run in request order and retries go
                // behind requests already waiting.
                readDeque.add(readType);
            }
            readHandler.removeCallbacks(readRunnable);
            // Rescheduling pushes the next run back: calls at 0, 50 and 90 ms start the first read
            // at about 190 ms, then one every 100 ms.
            readHandler.postDelayed(readRunnable, DEFAULT_READ_INTERVAL);
        }
    }

    private void readCharacter(int readCommand) {
        if (leManager == null || !leManager.isConnected()) {
            LogUtils.e(TAG, "ReadInfo failed..LeManager is null or we are not connected");
            return;
        }

        boolean result = false;
        LogUtils.d(TAG, "Begin Read info, readType is" + ConvertUtils.describeEvent(readCommand));
        switch (readCommand) {
            case BtConstants.TYPE_VOLUME:
                result = leManager.readCharacteristic(BtConstants.EXEC_VOLUME_CHARACTER);
                break;

            case BtConstants.TYPE_SCREEN:
                result = leManager.readCharacteristic(BtConstants.EXEC_SCREEN_CHARACTER);
                break;

            // Unsupported types are consumed without a read and are not retried, because the retry
            // condition names only volume and screen.
            default:
                //do NOT support other read command currently.
                break;
        }
        LogUtils.d(TAG, "READ " + ConvertUtils.describeEvent(readCommand) + " finished, result->" + result);
        //A supported read that failed is queued again.
        if (!result &&
            (readCommand == BtConstants.TYPE_VOLUME || readCommand == BtConstants.TYPE_SCREEN)) {
            LogUtils.d(TAG, "READ " + ConvertUtils.describeEvent(readCommand) + " fail, so that read info again"); 

            // A read that keeps failing is requeued each time while the link stays connected; once
            // disconnected, readInfo drops it. The index is passed as 0.
            readInfo(readCommand, 0);
        }
    }

    private int getNextReadCommand() {
        synchronized (lock) {
            if (readDeque != null && readDeque.size() > 0) {
                // The size is checked first, so poll does not return null here and unboxing it
                // does not fail. A negative type in the queue would look the same as the empty
                // sentinel.
                return readDeque.poll();
            }
            return -1;
        }
    }
}
