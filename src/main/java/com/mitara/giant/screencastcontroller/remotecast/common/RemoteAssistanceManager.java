/*
 * Sends remote-assistance control messages to one peer over the shared RTC engine. Screen
 * dimensions, touch events, key codes and toggle requests each become a small JSON object with a
 * numeric message_type, delivered by sendUserMessage to the user named by deviceCode. One instance
 * is shared through a holder class. init() must run before any send method, because mRtcEngine is
 * assigned only there, and setDeviceCode sets the recipient for every later message.
 */
package com.mitara.giant.screencastcontroller.remotecast.common;

import android.view.MotionEvent;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.common_rtc.rtc.media.RTCManager;
import com.mitara.giant.screencastcontroller.remotecast.ToggleSideBarEnum;
import com.ss.video.rtc.engine.RtcEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAssistanceManager {
    private static final String TAG = "RemoteAssistanceManager";
    private static final String JSON_KEY_CODE = "keycode";

    /**
     * Engine taken from RTCManager in init() and null until then, so a send method called earlier
     * throws NullPointerException, which none of them catch.
     */
    private RtcEngine mRtcEngine;
    /**
     * Recipient user id for every sendUserMessage call; it is package-visible, so it can also be
     * set without the setter.
     */
    String deviceCode;

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    private RemoteAssistanceManager() {
    }

    public static RemoteAssistanceManager getInstance() {
        return RemoteAssistanceManager.Holder.mInstance;
    }

    /**
     * Configures the engine for a cloud-game channel in the broadcaster role; calling it again
     * reapplies the same settings to whatever engine RTCManager holds at that moment.
     */
    public void init() {
        mRtcEngine = RTCManager.Companion.getInstance().getRtcEngine();
        mRtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_TYPE.CHANNEL_PROFILE_CLOUD_GAME);
        mRtcEngine.setClientRole(RtcEngine.CLIENT_ROLE_TYPE.CLIENT_ROLE_BROADCASTER);
        // 只开启收听，关闭其他功能
        mRtcEngine.enableLocalAudio(false);
        mRtcEngine.enableLocalVideo(false);
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * The parameters run height then width, and each goes under its own key, so swapped arguments
     * give swapped JSON values with no error.
     */
    public void sendScreenToRemote(int mirrorHeight, int mirrorWidth) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type", 12);
            //原始镜像区域的高度
            jsonObject.put("mirror_height", mirrorHeight);
            //原始镜像区域的宽度
            jsonObject.put("mirror_width", mirrorWidth);

            // The returned code is only logged, not checked, so a failed send is not reported to
            // the caller.
            long sendMessage = mRtcEngine.sendUserMessage(deviceCode, jsonObject.toString());
            HLogger.tag(TAG).d("initTouchListener: " + deviceCode + " sendMessage =  " + sendMessage + " jsonObject =  " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException from serialization is caught and printed, and the event is then not sent.
     */
    public void sendMotionEvent(MotionEvent event) {
        try {
            mRtcEngine.sendUserMessage(deviceCode, motionEventToString(event));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message_type 13 object with the raw action, the total pointer count and an array
     * holding either the pointer the action refers to or all pointers. The raw getAction() keeps
     * the pointer index bits: a second finger landing gives masked ACTION_POINTER_DOWN (5) with
     * action index 1, so action is 5 | 1 << 8 = 261, the array holds only pointer index 1, and
     * pointerCount is 2.
     */
    private String motionEventToString(MotionEvent motionEvent) throws JSONException {
        final int action = motionEvent.getAction();
        JSONObject motionEventJson = new JSONObject();
        motionEventJson.put("message_type", 13);
        motionEventJson.put("action", action);
        motionEventJson.put("pointerCount", motionEvent.getPointerCount());
        final JSONArray pointerJsonArray = new JSONArray();
        // Any other masked action, such as hover or scroll, matches no case and is sent with an
        // empty pointer array.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                pointerJsonArray.put(copyPointer(motionEvent, motionEvent.getActionIndex()));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Every active pointer is copied, since one move event can change several
                // positions at once.
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    pointerJsonArray.put(copyPointer(motionEvent, i));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                pointerJsonArray.put(copyPointer(motionEvent, motionEvent.getActionIndex()));
                break;
        }
        motionEventJson.put("pointer", pointerJsonArray);
        return motionEventJson.toString();
    }

    /**
     * Records the pointer id with its float coordinates; the id, not the index, follows a finger
     * across events, because indices shift as other pointers go up.
     */
    private JSONObject copyPointer(MotionEvent event, int pointerIndex) throws JSONException {
        JSONObject pointer = new JSONObject();
        pointer.put("pointerId", event.getPointerId(pointerIndex));
        pointer.put("x", event.getX(pointerIndex));
        pointer.put("y", event.getY(pointerIndex));
        return pointer;
    }

    /**
     * The short key code is stored as a JSON number under keycode, with no range or validity
     * check.
     */
    public void sendKeyEvent(short keyCode) {
        JSONObject keyEvent = new JSONObject();
        try {
            keyEvent.put("message_type", 14);
            keyEvent.put(JSON_KEY_CODE, keyCode);
            mRtcEngine.sendUserMessage(deviceCode, keyEvent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String JSON_TOGGLE_SIDE_BAR = "toggleSideBar";

    public void toggleOnSideBar(ToggleSideBarEnum enumType) {
        try {
            JSONObject keyEvent = new JSONObject();
            keyEvent.put("message_type", 22);
            // The enum ordinal is sent, so reordering ToggleSideBarEnum's constants changes the
            // value put on the wire.
            keyEvent.put(JSON_TOGGLE_SIDE_BAR, enumType.ordinal());
            // The send result is discarded; the success log below is written whenever no
            // JSONException occurred.
            mRtcEngine.sendUserMessage(deviceCode, keyEvent.toString());
            HLogger.tag(TAG).d("send message to remote success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final String JSON_TOGGLE_VOICE = "toggleVoice";

    public void toggleVoice(int toggleValue) {
        try {
            JSONObject keyEvent = new JSONObject();
            keyEvent.put("message_type", 19);
            keyEvent.put(JSON_TOGGLE_VOICE, toggleValue);
            long voiceStartValue = mRtcEngine.sendUserMessage(deviceCode, keyEvent.toString());
            HLogger.tag(TAG).d("toggleVoice message to remote success " + voiceStartValue + " deviceCode " + deviceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only message_type 18, with no other payload.
     */
    public void toggleScreen() {
        try {
            JSONObject keyEvent = new JSONObject();
            keyEvent.put("message_type", 18);
            mRtcEngine.sendUserMessage(deviceCode, keyEvent.toString());
            HLogger.tag(TAG).d("send message to remote success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the instance is created on first access to Holder, and JVM class
     * initialization ensures only one is created even under concurrent calls.
     */
    private static class Holder {
        private static RemoteAssistanceManager mInstance = new RemoteAssistanceManager();
    }
}
