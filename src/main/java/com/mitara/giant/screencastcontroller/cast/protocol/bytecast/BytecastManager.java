/*
 * Runs the phone as a ByteCast sink and keeps the per-source state that the sink's reverse-control
 * queries read. start() stores the session and controller and binds the SDK. Only after a
 * successful bind does it register the server callback and reverse control and start the server.
 * Server callbacks then open or close each source's mirror in the session layout and report
 * connections to the controller, while two maps hold play state and seek position per client id.
 * stop() stops the server and clears the controller, session and maps, but keeps the sink object
 * for the next start.
 */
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
import com.ss.cast.sink.api.SinkCastInfo;
import com.ss.cast.sink.api.control.IMultipleReverseControl2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone as a ByteCast receiver: the TV's cast goes into the session's layout and its
 * connection to the controller's connect state.
 */
public class BytecastManager implements ICastService {
    private static final String TAG = "BytecastManager";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String DEVICE_NAME_PREFIX = "Giant_";

    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance; without it,
     * another thread could read a partly constructed object.
     */
    private static volatile BytecastManager sInstance;

    private ByteCastSinkImpl mSink;
    private Context mContext;
    private CastSessionInfo mSessionInfo;
    private AbsController mController;
    // Each source's cast in the frame, by client id: its transport state and last seek position.
    private final Map<String, String> mPlayStates = new ConcurrentHashMap<>();
    /**
     * Both maps are concurrent because server callbacks write them while reverse-control queries
     * read them. As ConcurrentHashMap instances, they reject a null client id with an exception.
     */
    private final Map<String, Long> mPositions = new ConcurrentHashMap<>();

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

    /**
     * Dispatches the server's events: mirrors start and stop in the session layout, and connects
     * and disconnects go to the controller.
     */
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
            SinkCastInfo info = castInfo.castInfo;
            // Before start() and after stop() clears mSessionInfo, cast events are dropped here
            // instead of drawing into a layout that is gone.
            if (mSink == null || mSessionInfo == null) {
                return;
            }
            // 101 starts a cast in the frame, a stop (102) ends it.
            if (info.infoType == 101) {
                // Marking the client PLAYING here gives onPlay and onPause an entry to replace. A
                // client never started here has no entry and keeps reading STOPPED.
                mPlayStates.put(info.clientId, "PLAYING");
                mSink.getMultipleCastCallback().startMirror(info.url, mContext, mSessionInfo.mSurfaceLayout);
            } else if (info.infoType == 102) {
                mPlayStates.remove(info.clientId);
                mPositions.remove(info.clientId);
                mSink.getMultipleCastCallback().stopMirror(info.url, mContext, mSessionInfo.mSurfaceLayout);
            }
        }

        @Override
        public void onConnect(int serviceId, ClientInfo2 client) {
            // stop() nulls mController, so connection events after stop are ignored.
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

    /**
     * The sources' player controls and queries, for the cast each has in the frame.
     */
    private final IMultipleReverseControl2 mReverseControl = new IMultipleReverseControl2() {
        @Override
        public int getDuration(String clientId) {
            return 0;
        }

        @Override
        public int getCurrentPosition(String clientId) {
            // Returns the last seek position narrowed to int, or 0 before any seek. For example,
            // after onSeek("c1", 90000, t) this returns 90000, and it falls back to 0 once the
            // cast's stop event removes the entry. Positions beyond Integer.MAX_VALUE wrap when
            // narrowed.
            return mPositions.getOrDefault(clientId, 0L).intValue();
        }

        @Override
        public int getVolume(String clientId) {
            // -1: the sink answers with the phone's media volume.
            return -1;
        }

        @Override
        public String getPlayState(String clientId) {
            // A client with no entry, whether never started or already stopped, reports STOPPED.
            return mPlayStates.getOrDefault(clientId, "STOPPED");
        }

        @Override
        public void onPlay(String clientId, float speed) {
            // replace changes only an existing entry, so play for a client the cast callbacks
            // never started adds nothing. Example: c1 is PLAYING, onPause makes it
            // PAUSED_PLAYBACK, and onPlay makes it PLAYING again. For an unknown c2, both calls
            // leave it reading STOPPED.
            mPlayStates.replace(clientId, "PLAYING");
        }

        @Override
        public void onPause(String clientId) {
            mPlayStates.replace(clientId, "PAUSED_PLAYBACK");
        }

        @Override
        public void onStop(String clientId) {
            // Removing the entry makes getPlayState answer STOPPED. The seek position stays until
            // the cast itself ends in onCast.
            mPlayStates.remove(clientId);
        }

        @Override
        public void onSeek(String clientId, long position, int time) {
            // Seeks are the only source of position here. put adds an entry even for a client that
            // has no play state.
            mPositions.put(clientId, position);
        }

        @Override
        public void onVolume(String clientId, int volume) {
            Logger.d(TAG, "onVolume " + clientId + " " + volume);
        }

        @Override
        public void onSpeed(String clientId, float speed) {
            Logger.d(TAG, "onSpeed " + clientId + " " + speed);
        }
    };

    @Override
    public void start(Context context, CastSessionInfo sessionInfo, AbsController controller) {
        // Holds the application context, because the singleton outlives the activity that calls
        // start.
        mContext = context.getApplicationContext();
        mSessionInfo = sessionInfo;
        mController = controller;
        // The sink is created once and reused by later starts, since stop() leaves it in place.
        if (mSink == null) {
            mSink = new ByteCastSinkImpl();
        }
        ByteCastSinkImpl sink = mSink;
        // Registration waits for the bind callback. On a failed bind nothing is registered and the
        // server never starts, so the controller gets no connect event.
        sink.bindSdk(mContext, DeviceUtil.getAndroidId(mContext), APP_ID, APP_KEY, success -> {
            Logger.d(TAG, "bindSdk " + success);
            if (success) {
                sink.setSinkListener(mServerCallback);
                // Casts are reported by source, and each source's player is driven through the reverse control.
                sink.setMultipleCast(true);
                sink.setMultipleReverseControl(mReverseControl);
                // The server starts last, after the listener and reverse control are set.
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
            // Stops the server but keeps mSink for reuse. Clearing the fields afterwards makes
            // onCast and the connection callbacks drop any later events.
            mSink.stopServer();
        }
        mController = null;
        mSessionInfo = null;
        // With both maps cleared, every client reads as STOPPED at position 0 in the next session.
        mPlayStates.clear();
        mPositions.clear();
    }
}
