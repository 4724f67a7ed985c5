package com.mitara.giant.screencastcontroller.cast.protocol.bytecast;

import android.content.Context;

import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.mitara.giant.screencastcontroller.CastSessionInfo;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.cast.control.ControlMessage;
import com.mitara.giant.screencastcontroller.cast.protocol.ICastService;
import com.mitara.giant.screencastcontroller.cast.utils.DeviceUtils;
import com.mitara.giant.screencastcontroller.cast.utils.Logger;
import com.ss.cast.sink.ByteCastSinkImpl;
import com.ss.cast.sink.api.CastInfo2;
import com.ss.cast.sink.api.ClientInfo2;
import com.ss.cast.sink.api.ServerCallback;
import com.ss.cast.sink.api.ServiceInfo2;

/**
 * The phone as a ByteCast receiver: the TV's cast goes into the session's layout and its
 * connection to the controller's connect state.
 */
public class BytecastManager implements ICastService {
    private static final String TAG = "BytecastManager";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String DEVICE_NAME_PREFIX = "Giant_";

    private static volatile BytecastManager sInstance;

    private ByteCastSinkImpl mSink;
    private Context mContext;
    private CastSessionInfo mSessionInfo;
    private AbsController mController;

    public static BytecastManager getInstance() {
        if (sInstance == null) {
            synchronized (BytecastManager.class) {
                if (sInstance == null) {
                    sInstance = new BytecastManager();
                }
            }
        }
        return sInstance;
    }

    private final ServerCallback mServerCallback = new ServerCallback() {
        @Override
        public void onStart(int serviceId, ServiceInfo2 serviceInfo) {
            Logger.d(TAG, "onStart " + serviceId);
        }

        @Override
        public void onStop(int serviceId) {
            Logger.d(TAG, "onStop " + serviceId);
        }

        @Override
        public void onError(int serviceId, int what, int extra) {
            Logger.e(TAG, "onError " + serviceId + " " + what + " " + extra);
        }

        @Override
        public void onCast(int serviceId, CastInfo2 castInfo) {
            // 101 starts a cast; a stop (102) leaves the frame to the disconnect.
            if (mSink != null && mSessionInfo != null && castInfo.castInfo.infoType == 101) {
                mSink.getMultipleCastCallback().startMirror(castInfo.castInfo.url, mContext, mSessionInfo.mSurfaceLayout);
            }
        }

        @Override
        public void onConnect(int serviceId, ClientInfo2 client) {
            if (mController != null) {
                mController.setConnectState(true);
            }
        }

        @Override
        public void onDisconnect(int serviceId, ClientInfo2 client) {
            if (mController != null) {
                mController.setConnectState(false);
            }
        }
    };

    @Override
    public void start(Context context, CastSessionInfo sessionInfo, AbsController controller) {
        mContext = context.getApplicationContext();
        mSessionInfo = sessionInfo;
        mController = controller;
        if (mSink == null) {
            mSink = new ByteCastSinkImpl();
        }
        ByteCastSinkImpl sink = mSink;
        sink.bindSdk(mContext, DeviceUtil.getAndroidId(mContext), APP_ID, APP_KEY, success -> {
            Logger.d(TAG, "bindSdk " + success);
            if (success) {
                sink.setSinkListener(mServerCallback);
                sink.startServer(DeviceUtils.createDeviceName(mContext, DEVICE_NAME_PREFIX));
            }
        });
    }

    @Override
    public void sendControlMessage(ControlMessage message) {
        // The ByteCast sink has no channel back to the casting source.
        Logger.w(TAG, "sendControlMessage: no channel to the TV, type " + message.getType());
    }

    @Override
    public void stop() {
        if (mSink != null) {
            mSink.stopServer();
        }
        mController = null;
        mSessionInfo = null;
    }
}
