/*
 * Forwards input, volume, info and custom-data requests from callers to a shared send thread, and
 * sends read requests to LeReadSession. It holds the singletons of the send thread, the LE
 * connection manager and both sessions, all obtained once at construction, and starts the send
 * thread there if it is not alive. Most sending methods first require a non-null send thread and a
 * connected link; otherwise they log and drop the request. The two reset methods need only the
 * send thread.
 */
package com.mitara.bluetoothkit;

import com.mitara.utils.LogUtils;

public class EventManager {
    public static final String TAG = "EventManager";

    public ConnectionLeManager leManager;
    public LeReadSession readSession;
    public LeWriteSession writeSession;
    public LeSendEventThread mSendThread;

    /**
     * Uses the same double-checked lazy singleton as the other managers. The first getInstance
     * call also fetches the send thread and the sessions.
     */
    public static volatile EventManager sInstance = null;

    public static EventManager getInstance() {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    public EventManager() {
        initEventManager();
    }

    public void addSessionListener(BtConstants.WriteSessionListener listener) {
        // A missing listener or session is logged and ignored rather than thrown.
        if (listener == null || writeSession == null) {
            LogUtils.e(TAG, "Add WriteSessionListener <" + listener + " > failed...");
            return;
        }
        writeSession.addSessionListener(listener);
    }

    public void removeSessionListener(BtConstants.WriteSessionListener listener) {
        if (listener == null || writeSession == null) {
            LogUtils.e(TAG, "Remove WriteSessionListener <" + listener + " >failed...");
            return;
        }
        writeSession.removeSessionListener(listener);
    }

    private void initEventManager() {
        mSendThread = LeSendEventThread.getInstance();
        // Starts the shared send thread only when it is not alive, so a thread that is already
        // running is not started again.
        if (mSendThread != null && !mSendThread.isAlive()) {
            // start sendThread to send data
            mSendThread.start();
        }
        // Fetched after the send thread is started. The guards below read these fields, so a null
        // returned here makes the matching requests fail at their checks.
        leManager = ConnectionLeManager.getInstance();
        readSession = LeReadSession.getInstance();
        writeSession = LeWriteSession.getInstance();
    }

    /**
     * Common sink for every mouse overload. The public forms fill the fields they do not carry
     * with zeros and false, then pass the shared connection guard here.
     */
    private void mouseEvent(int eventType, float x, float y, float hScroll, float vScroll, float relX2, float relY2, int mouseBtnState, boolean needScrollFling, int action) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.mouseEvent(eventType, x, y, hScroll, vScroll, relX2, relY2, mouseBtnState, needScrollFling, action);
    }

    public void singleParamEvent(int eventType, Object data) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.singleParamEvent(eventType, data);
    }

    public void mouseEvent(int eventType, float value, float value2) {
        // The last argument selects the action. Position-style calls pass 1, and the call that
        // carries relX2 and relY2 passes 2.
        mouseEvent(eventType, value, value2, 0, 0, 0, 0, 0, false, 1);
    }

    /**
     * For example, mouseEvent(t, 10, 20, 3, 4) sends x=10, y=20, relX2=3 and relY2=4, with scroll
     * and button state zero and action 2.
     */
    public void mouseEvent(int eventType, float x, float y, float relX2, float relY2) {
        mouseEvent(eventType, x, y, 0, 0, relX2, relY2, 0, false, 2);
    }

    /**
     * Button changes send zero coordinates, zero scroll and action 1.
     */
    public void mouseEvent(int eventType, int mouseBtnState) {
        mouseEvent(eventType, 0, 0, 0, 0, 0, 0, mouseBtnState, false, 1);
    }

    /**
     * Scroll is always sent as event type 6 with the coordinates set to zero.
     */
    public void mouseEvent(float hScroll, float vScroll, boolean needScrollFling) {
        mouseEvent(BtConstants.TYPE_SCROLL, 0f, 0f, hScroll, vScroll, 0, 0, 0, needScrollFling, 1);
    }

    public void keyEvent(int action, int keyCode, int metaState) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.keyEvent(action, keyCode, metaState);
    }

    public void adjustVolume(int direction, int volumeType) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.adjustVolume(direction, volumeType);
    }

    /**
     * Only the session is checked here. LeReadSession.readInfo applies its own connection check
     * and drops the request when disconnected.
     */
    public void readInfo(int readType, int index) {
        if (readSession == null) {
            LogUtils.e(TAG, "ReadFailed, readSession is null");
            return;
        }
        readSession.readInfo(readType, index);
    }

    public void getIPAddress() {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.getIPAddress();
    }

    public void getDeviceID() {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.getDeviceID();
    }

    private boolean checkIsValid(LeSendEventThread thread) {
        if (thread == null) {
            LogUtils.e(TAG, "sendThread is null...");
            return false;
        }
        return true;
    }

    private boolean checkIsConnected() {
        if (leManager == null) {
            LogUtils.e(TAG, "ConnectionLeManager is null");
            return false;
        }
        if (!leManager.isConnected()) {
            LogUtils.e(TAG, "BLE is not connected..");
            return false;
        }
        return true;
    }

    public void resetEventState() {
        LogUtils.d(TAG,"reset scaling & isKeyDown to false");
        // There is no connection check here, so the local state can be reset even while
        // disconnected.
        if (!checkIsValid(mSendThread)) {
            return;
        }
        mSendThread.resetEventState();
    }

    public void resetMouseEvent() {
        LogUtils.d(TAG,"reset isTouch to false");
        if (!checkIsValid(mSendThread)) {
            return;
        }
        mSendThread.resetMouseEvent();
    }

    public void customData(byte[] data) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.customData(data);
    }
    
    /**
     * Called with no values, this passes an empty array to the send thread, not null.
     */
    public void writtenBoardEvent(int eventType, short... values) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        mSendThread.writtenBoardEvent(eventType, values);
    }

    public void sendAudioState(int state) {
        if (!checkIsValid(mSendThread) || !checkIsConnected()) {
            return;
        }
        // The int state is boxed to an Integer for the Object parameter and sent as a
        // single-parameter event of type TYPE_AUDIO_COMMAND.
        mSendThread.singleParamEvent(BtConstants.TYPE_AUDIO_COMMAND, state);
    }
}
