/*
 * Runs a background looper thread that turns input events from callers into messages and hands
 * each one to the shared DataEncoder's matching send method. Callers on any thread use the public
 * event methods, which pack their arguments into a Message and post it to mSendHandler. The thread
 * must be started first, because the handler only exists once run() has prepared the looper; until
 * then every event is silently dropped. The flags isScaling, isKeyDown and isTouch, with
 * mButtonState and sequenceNum, are shared between callers and the handler: they gate which mouse
 * events go through and carry button state into later motion packets.
 */
package com.mitara.bluetoothkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.mitara.utils.ConvertUtils;
import com.mitara.utils.LogUtils;

/**
 * one thread to prepare data and send
 */
public class LeSendEventThread extends Thread {
    public static final String TAG = "LeSendEventThread";

    /**
     * Lazily created singleton. getInstance uses double-checked locking on the class, which relies
     * on this field being volatile. The constructor is public, so other instances can still be
     * made.
     */
    public static volatile LeSendEventThread mInstance = null;
    /**
     * Data of the message currently being handled; it is overwritten on each message, so it only
     * means something inside handleMessage.
     */
    public Bundle mBundle = null;
    public DataEncoder mDataEncoder;

    /**
     * Message handler
     */
    @Nullable
    public volatile Handler mSendHandler;

    /**
     * Last mouse button state from a button-state message. Every later touch or sensor motion
     * packet is sent with it until the next button message or resetEventState.
     */
    public int mButtonState = 0;
    /**
     * Set by the handler when a nonzero scale factor arrives and cleared by a zero one. While it
     * is true, mouseEvent drops every event.
     */
    public boolean isScaling = false;
    /**
     * True from a key ACTION_DOWN until any other key action arrives; while true, mouseEvent drops
     * every event.
     */
    public boolean isKeyDown = false;
    /**
     * True while a touch mouse button is held, and also after adjustVolume. Sensor motion is
     * ignored in mouseEvent and again in the handler while it is true.
     */
    public boolean isTouch = false;

    public static LeSendEventThread getInstance() {
        if (null == mInstance) {
            synchronized (LeSendEventThread.class) {
                if (null == mInstance) {
                    mInstance = new LeSendEventThread();
                }
            }
        }

        return mInstance;
    }

    public LeSendEventThread() {
        mDataEncoder = DataEncoder.getInstance();
    }

    @Override
    public void run() {
        super.run();

        // Looper.prepare must run on this thread before the Handler is built, so that the
        // handler's messages are processed here by Looper.loop below.
        Looper.prepare();
        // Publishing the handler is what lets the event methods start delivering; messages sent
        // before this point were skipped, not queued.
        mSendHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                mBundle = msg.getData();
                Integer integerObj = null;
                Float floatObj = null;
                LogUtils.d(TAG, "HandlerMessage:" + ConvertUtils.describeEvent(msg.what));
                short[] shortObjs = null;
                byte[] byteArray = null;
                String data = null;
                switch (msg.what) {
                    // touch mouse motion
                    case BtConstants.TYPE_TOUCH_MOUSE_MOVE:
                        if (mBundle == null) {
                            LogUtils.e(TAG, "msg bundle is null...");
                            return false;
                        }

                        // mouseEvent stores every field under fixed keys whatever the event type,
                        // and a key missing from the bundle reads as 0.
                        float rel_x1 = mBundle.getFloat("rel_x");
                        float rel_y1 = mBundle.getFloat("rel_y");
                        float rel_x2 = mBundle.getFloat("rel_rx");
                        float rel_y2 = mBundle.getFloat("rel_ry");
                        int sequenceNum = mBundle.getInt("sequence_number");
                        LogUtils.d(TAG, "touch mouse move: relX1 =" + rel_x1 + ", relY1="
                                + rel_y1 + " relX2 =" + rel_x2 + ", relY2=" + rel_y2);
                        mDataEncoder.sendTouchMouseData(rel_x1, rel_y1, rel_x2, rel_y2,
                                sequenceNum,  mButtonState);
                        break;

                    // key event
                    case BtConstants.TYPE_KEY_EVENT:
                        // obj is the action that keyEvent autoboxed to Integer; arg1 is the key
                        // code and arg2 the meta state.
                        integerObj = (Integer) msg.obj;
                        mDataEncoder.sendKeyEventCmd(integerObj, msg.arg1,
                                msg.arg2);
                        break;

                    // scroll
                    case BtConstants.TYPE_SCROLL:
                        if (mBundle == null) {
                            LogUtils.e(TAG, "msg bundle is null...");
                            return false;
                        }
                        float mHScroll = mBundle.getFloat("hScroll");
                        float mVScroll = mBundle.getFloat("vScroll");
                        boolean needScrollFling =
                                mBundle.getBoolean("needScrollFling");

                        mDataEncoder.sendScrollCmd(mHScroll, mVScroll,
                                needScrollFling);
                        break;
                    // scale
                    case BtConstants.TYPE_SCALE:
                        // obj must be a Float, since a null fails when it is unboxed for the
                        // comparison below. A factor of exactly 0 ends scaling; any other value
                        // starts or continues it.
                        floatObj = (Float) msg.obj;
                        isScaling = (floatObj != 0.0);
                        LogUtils.d(TAG, "scale--->mIsScaling = " + isScaling);
                        mDataEncoder.sendScaleCmd(floatObj);
                        break;
                    // adjust volume
                    case BtConstants.TYPE_VOLUME:
                        mDataEncoder.sendAdjustVolumeCmd(msg.arg1, msg.arg2);
                        break;

                    // sensor mouse move
                    case BtConstants.TYPE_SENSOR_MOUSE_MOVE:
                        if (mBundle == null) {
                            LogUtils.e(TAG, "msg bundle is null...");
                            return false;
                        }
                        if (isTouch) {
                            LogUtils.e(TAG, "isTouch ignore mouse event...");
                            return false;
                        }

                        float relX = mBundle.getFloat("rel_x");
                        float relY = mBundle.getFloat("rel_y");
                        // The sensor path reuses the hScroll slot as its third axis value.
                        float axisZ = mBundle.getFloat("hScroll");
                        int sequenceNumber = mBundle.getInt("sequence_number");
                        LogUtils.d(TAG, "sensor mouse move: axisX = " + relX + ", axisY="
                                + relY + ",axisZ " + axisZ);
                        mDataEncoder.sendSensorMouseData(relX, relY, axisZ,
                                mButtonState, sequenceNumber);
                        // Only this path advances the field counter; the packet itself carries the
                        // caller's sequence number from the bundle.
                        increaseSequenceNum();
                        break;

                    // sensor mouse button state
                    case BtConstants.TYPE_SENSOR_MOUSE_KEY_EVENT:
                        // arg1 becomes the button state for all later motion packets, and an empty
                        // motion packet is sent at once, so the change reaches the encoder without
                        // waiting for movement. Its sequence number is the field counter that
                        // sensor moves advance.
                        mButtonState = msg.arg1;
                        mDataEncoder.sendSensorMouseData(0.0f, 0.0f, 0.0f, mButtonState,
                                LeSendEventThread.this.sequenceNum);
                        break;

                    // touch mouse button state
                    case BtConstants.TYPE_TOUCH_MOUSE_KEY_EVENT:
                        mButtonState = msg.arg1;
                        // Sends a zero-motion touch packet with the fixed sequence number 1,
                        // carrying the new button state.
                        mDataEncoder.sendTouchMouseData(0, 0, 0, 0, 1, mButtonState);
                        // Any nonzero state marks a touch as in progress, which suppresses sensor
                        // moves until the buttons are released with state 0.
                        if (mButtonState == 0) {
                            isTouch = false;
                        } else {
                            isTouch = true;
                        }
                        break;

                    // common commands
                    case BtConstants.TYPE_RESET_MOUSE:
                    // These four types share one encoder call, which receives the message type
                    // itself plus an Integer payload from obj.
                    case BtConstants.TYPE_SWIPE:
                    case BtConstants.TYPE_PINCH:
                    case BtConstants.TYPE_KEYBOARD_STATE:
                        integerObj = (Integer) msg.obj;
                        mDataEncoder.sendCommonCmd(msg.what, integerObj);
                        break;

                    // input text
                    case BtConstants.TYPE_SUBMIT_TEXT:
                        data = (String) msg.obj;
                        mDataEncoder.sendInputText(msg.what, data);
                        break;

                    // audio data
                    case BtConstants.TYPE_AUDIO_DATA:
                        byteArray = (byte[]) msg.obj;
                        mDataEncoder.sendAudioDataByteArray(msg.what, byteArray);
                        break;

                    // audio command
                    case BtConstants.TYPE_AUDIO_COMMAND:
                        integerObj = (Integer) msg.obj;
                        mDataEncoder.sendAudioCmdByteArray(msg.what, integerObj);
                        break;

                    // custom data
                    case BtConstants.TYPE_CUSTOM_DATA:
                        byteArray = (byte[]) msg.obj;
                        mDataEncoder.sendCustomData(byteArray);
                        break;
                        
                    // written board
                    case BtConstants.TYPE_WRITTEN_BOARD_EVENT:
                        // arg1 is the touch event; obj is the short array passed as varargs to
                        // writtenBoardEvent.
                        int touchEvent = msg.arg1;
                        shortObjs = (short[]) msg.obj;
                        mDataEncoder.sendWrittenBoardEvent(touchEvent, shortObjs);
                        break;

                    // get info
                    case BtConstants.TYPE_EXPAND:
                        // arg1 selects which info to request, as set by getIPAddress or
                        // getDeviceID.
                        int action = msg.arg1;
                        mDataEncoder.sendExpandCmd(action);
                        break;

                    default:
                        break;
                }

                return false;
            }
        });
        // Blocks here for the life of the thread and dispatches each posted message in order.
        Looper.loop();
    }

    /**
     * Queues a motion, scroll or mouse-button message. All arguments go into one bundle plus arg1,
     * and the handler reads only those its event type needs. Nothing is queued while a scale or
     * key press is in progress, and sensor motion is dropped here while a touch is active; the
     * handler checks that touch rule again on its own thread.
     */
    public void mouseEvent(int event, float relX1, float relY1, float hscroll, float vscroll,
                    float relX2, float relY2, int mouseBtnState, boolean needScrollFling,
                    int sequenceNumber) {

        if (!(isScaling || isKeyDown)) {
            if ((isTouch && event == BtConstants.TYPE_SENSOR_MOUSE_MOVE)) {
                LogUtils.d(TAG, "Now we are Touching");
                return;
            }

            Message msg = Message.obtain();
            msg.what = event;
            msg.arg1 = mouseBtnState;
            Bundle bundle = new Bundle();
            bundle.putFloat("rel_x", relX1);
            bundle.putFloat("rel_y", relY1);
            bundle.putFloat("hScroll", hscroll);
            bundle.putFloat("vScroll", vscroll);

            bundle.putFloat("rel_rx", relX2);
            bundle.putFloat("rel_ry", relY2);
            bundle.putInt("sequence_number", sequenceNumber);

            bundle.putBoolean("needScrollFling", needScrollFling);
            msg.setData(bundle);

            if (mSendHandler != null) {
                mSendHandler.sendMessage(msg);
            }
        } else {
            LogUtils.d(TAG, "Now we are scaling or keyDown");
        }
    }

    /**
     * Posts a message whose only payload is obj. The handler casts obj by msgId, so the type
     * passed must match: Integer, Float, String, byte[] or short[].
     */
    public void singleParamEvent(int msgId, Object obj) {

        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = obj;

        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    public void keyEvent(int action, int keyCode, int metaState) {
        // Set on the caller's thread before posting, so mouse events arriving after a key down are
        // dropped right away; ACTION_UP or any other action clears it.
        isKeyDown = (action == KeyEvent.ACTION_DOWN);
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_KEY_EVENT;
        msg.obj = action;
        msg.arg1 = keyCode;
        msg.arg2 = metaState;
        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    /**
     * adjust volume msg
     */
    public void adjustVolume(int direction, int flags) {
        // Marks a touch as in progress, which suppresses sensor motion until resetMouseEvent,
        // resetEventState or a touch button state of 0 clears it.
        isTouch = true;
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_VOLUME;
        msg.arg1 = direction;
        msg.arg2 = flags;
        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    public void getIPAddress() {
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_EXPAND;
        msg.arg1 = BtConstants.EXTRA_EXPAND_IP;

        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    public void getDeviceID() {
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_EXPAND;
        msg.arg1 = BtConstants.EXTRA_EXPAND_DEVICE_ID;
        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    /**
     * Clears every gating flag and the button state, so all mouse events pass again; sequenceNum
     * is left unchanged.
     */
    public void resetEventState() {
        LogUtils.d(TAG, "reset BtnState");
        mButtonState = 0;
        isKeyDown = false;
        isScaling = false;
        isTouch = false;
    }

    public void resetMouseEvent() {
        LogUtils.d(TAG, "reset mouse Event");
        isTouch = false;
    }

    /**
     * Counter advanced only on the handler thread after each sensor move; the sensor button-state
     * message reads it.
     */
    public int sequenceNum = 0;

    private void increaseSequenceNum() {
        // Counts from 0 up to SEQUENCE_NUMBER_MAX inclusive, then wraps, so the value after
        // SEQUENCE_NUMBER_MAX is 0, not SEQUENCE_NUMBER_MAX + 1.
        if (sequenceNum == BtConstants.SEQUENCE_NUMBER_MAX) {
            sequenceNum = 0;
        } else {
            sequenceNum++;
        }
    }

    public void customData(byte[] data) {
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_CUSTOM_DATA;
        msg.obj = data;

        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }

    /**
     * args arrives as a short array, empty if no values are given, and is passed through as obj.
     */
    public void writtenBoardEvent(int touchEvent, short ...args) {
        Message msg = Message.obtain();
        msg.what = BtConstants.TYPE_WRITTEN_BOARD_EVENT;
        msg.obj = args;
        msg.arg1 = touchEvent;

        if (mSendHandler != null) {
            mSendHandler.sendMessage(msg);
        }
    }
}
