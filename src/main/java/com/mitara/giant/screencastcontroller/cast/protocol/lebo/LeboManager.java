/*
 * Runs the phone as a Lelink sink and exchanges ControlMessage objects with the TV as JSON
 * pass-through messages. start() binds the SDK, sets the listener and starts the service. When a
 * TV connects, it is sent a connect request carrying the phone's IP, and the controller is marked
 * connected only when the TV passes back a connect-success message. Mirrors go into the session
 * layout. stop() detaches the listener, stops the mirror and the service, then clears the
 * controller and session.
 */
package com.mitara.giant.screencastcontroller.cast.protocol.lebo;

import android.content.Context;
import android.view.MotionEvent;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hpplay.sdk.sink.api.LelinkSinkSDK;
import com.mitara.giant.screencastcontroller.CastSessionInfo;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.cast.control.ControlMessage;
import com.mitara.giant.screencastcontroller.cast.protocol.ICastService;
import com.mitara.giant.screencastcontroller.cast.utils.DeviceUtils;
import com.mitara.giant.screencastcontroller.cast.utils.Logger;

/**
 * The phone as a Lelink receiver: the TV mirrors into the session's layout, and control messages
 * go back to it as Lelink pass-through messages (JSON).
 */
public class LeboManager implements ICastService {
    private static final String TAG = "LeboManager";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String DEVICE_NAME_PREFIX = "Giant_";

    private static volatile LeboManager sInstance;

    // The event itself is not sent: its pointers go as the message's points.
    private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz == MotionEvent.class;
        }
    }).create();
    private Context mContext;
    private CastSessionInfo mSessionInfo;
    private AbsController mController;

    public static LeboManager getInstance() {
        if (sInstance == null) {
            synchronized (LeboManager.class) {
                if (sInstance == null) {
                    sInstance = new LeboManager();
                }
            }
        }
        return sInstance;
    }

    private final LelinkSinkSDK.SinkListener mSinkListener = new LelinkSinkSDK.SinkListener() {
        @Override
        public void onConnect(String sourceIp) {
            Logger.d(TAG, "onConnect " + sourceIp);
            // Connection alone does not mark the controller connected; that waits for the TV's
            // reply in onPass.
            sendControlMessage(ControlMessage.createQuestConnect(DeviceUtils.getIP(mContext)));
        }

        @Override
        public void onMirror(String uri) {
            Logger.d(TAG, "onMirror " + uri);
            // The mirror is drawn into the layout held since start().
            LelinkSinkSDK.getInstance().startMirror(uri, mSessionInfo.mSurfaceLayout);
        }

        @Override
        public void onPass(String message) {
            // Every pass-through message is parsed as a ControlMessage, and only a connect-success
            // reply acts; other types are ignored. Malformed JSON makes fromJson throw.
            ControlMessage controlMessage = mGson.fromJson(message, ControlMessage.class);
            if (controlMessage != null && controlMessage.getType() == ControlMessage.TYPE_CONNECT_SUCCESS
                    && mController != null) {
                mController.setConnectState(true);
            }
        }

        @Override
        public void onDisconnect() {
            Logger.d(TAG, "onDisconnect");
            if (mController != null) {
                mController.setConnectState(false);
            }
        }
    };

    @Override
    public void start(Context context, CastSessionInfo sessionInfo, AbsController controller) {
        // Holds the application context, because the singleton is kept across activities.
        mContext = context.getApplicationContext();
        mSessionInfo = sessionInfo;
        mController = controller;
        LelinkSinkSDK sdk = LelinkSinkSDK.getInstance();
        // The order is bind, then listener, then start, so the service runs only once both are
        // set.
        sdk.bind(mContext, APP_ID, APP_KEY);
        sdk.setSinkListener(mSinkListener);
        sdk.start(DeviceUtils.createDeviceName(mContext, DEVICE_NAME_PREFIX));
    }

    @Override
    public void sendControlMessage(ControlMessage message) {
        // Serialises with mGson so MotionEvent fields stay out of the JSON. The connect request in
        // onConnect also goes out through this method.
        LelinkSinkSDK.getInstance().pass(mGson.toJson(message));
    }

    @Override
    public void stop() {
        LelinkSinkSDK sdk = LelinkSinkSDK.getInstance();
        // The listener is removed before anything is stopped, and the controller and session
        // fields are cleared only after the SDK has stopped.
        sdk.setSinkListener(null);
        sdk.stopMirror();
        sdk.stop();
        mController = null;
        mSessionInfo = null;
    }
}
