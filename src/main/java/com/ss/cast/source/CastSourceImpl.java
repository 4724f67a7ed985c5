/*
 * Presents several protocol back ends as one CastSource, sending browse, playback, mirror and
 * connect calls to whichever back end matches a device's protocol. bindSdk binds the back ends
 * that are present, then fills linkSources and mirrorSources from cached or fetched protocol
 * lists, drops protocols whose switch is off, and builds the BrowseFilter that maps devices to
 * protocols. AuthManager.verify blocks browsing and connecting until one of those paths succeeds.
 * Browse and player callbacks from the back ends are wrapped so that disabled protocols, and
 * protocols other than the current play device, are dropped. Connect callbacks pass through
 * connectSubject and are merged into one ServiceInfo, which is reported once every protocol that
 * was asked to connect has answered. Disconnect callbacks pass through disconnectSubject, which
 * bindSdk creates, so bindSdk must run first.
 */
package com.ss.cast.source;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.cast.common.AuthManager;
import com.zaltatro.cast.common.ConfigManager;
import com.zaltatro.cast.common.IAuthListener;
import com.zaltatro.cast.common.LogDumper;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.MainThreadExecutor;
import com.zaltatro.cast.common.Monitor;
import com.zaltatro.cast.common.PreferenceUtils;
import com.zaltatro.cast.common.async.ConcurrentSubject;
import com.zaltatro.cast.common.async.Observer;
import com.zaltatro.cast.common.server.LocalServerUtil;
import com.ss.cast.source.api.BindSdkListener;
import com.ss.cast.source.api.BrowseListener;
import com.ss.cast.source.api.ConnectListener;
import com.ss.cast.source.api.ConnectState;
import com.ss.cast.source.api.PlayInfo;
import com.ss.cast.source.api.PlayerListener;
import com.ss.cast.source.api.ServiceInfo;
import com.ss.cast.source.listener.BindSdkInfoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CastSourceImpl implements CastSource {
    /**
     * Set on every play() call from browseFilter.findLinkDevice. Its protocol picks the link
     * source that receives resume, pause, stop and seekTo, and it decides which wrapped
     * BDLink/BDDLNA player callbacks get through. It is null until play finds a device.
     */
    private BrowseFilter.Entry playDevice;
    /**
     * Set by startMirror. While it is null, stopMirror goes straight to the ByteLink source.
     */
    private BrowseFilter.Entry mirrorDevice;
    /**
     * Protocol name to back end, filled by buildProtocolMaps. Only "BDLink", "BDDLNA" and "LeLink"
     * are ever put here, and bindSdk clears it before each refill.
     */
    private Map<String, CastSource> linkSources = new ConcurrentHashMap<>();
    /**
     * Mirror counterpart of linkSources. Only "LeLink" and "ByteLink" are ever put here.
     */
    private Map<String, CastSource> mirrorSources = new ConcurrentHashMap<>();
    private BrowseFilter browseFilter;
    /**
     * Priority lists taken from preferences or from the config response. filterBySwitch edits them
     * in place, and buildProtocolMaps and BrowseFilter read them.
     */
    private List<String> linkProtocols;
    private List<String> mirrorProtocols;
    private MainThreadExecutor mainThread=new MainThreadExecutor();
    /**
     * Last state seen by the wrapped BDLink/BDDLNA player callbacks. onStart reads it so that a
     * start after a pause does not count as a new play success.
     */
    private String playState="";
    /**
     * Browse results whose protocol is in this set are dropped. startBrowse removes every current
     * link protocol from it.
     */
    private Set<String> disabledProtocols=new HashSet<>();
    private ConnectListener connectListener;
    /**
     * Moves from DISCONNECTED to CONNECTING in connect(), then to CONNECTED when
     * handleConnectCallback reports the merged connect. Any disconnect event sets it back to
     * DISCONNECTED.
     */
    private ConnectState connectState=ConnectState.STATE_DISCONNECTED;
    private ConfigManager configManager;
    private AuthManager authManager;
    /**
     * When AuthManager.verify is false, startBrowse still starts LeLink browsing if this flag is
     * true.
     */
    public static boolean verifyLinkEnabled = false;
    /**
     * Per-protocol connect bookkeeping. "BDLink" is always present, and "ByteLink" is present only
     * if the constructor's class probe for it succeeded. The number of entries whose connected
     * flag is true is how many connect callbacks handleConnectCallback waits for.
     */
    private Map<String, ProtocolConfig> protocolConfigs=new HashMap<>();
    /**
     * Connect events received during the current attempt, keyed by the event's info.types. A
     * second event with the same types is not counted. The map is cleared after a successful
     * report and on disconnect.
     */
    private Map<String, ConnectEvent> connectedEvents=new HashMap<>();
    /**
     * Notified on the main thread with onSuccess or onFailure whenever bindSdk's cached or network
     * path settles.
     */
    private List<BindSdkInfoListener> bindListeners=new ArrayList<>();
    /**
     * Gathers, through append, the info from every connect callback of the current attempt.
     * connect() replaces it with a fresh object, and this merged object is what the caller's
     * onConnect receives.
     */
    private ServiceInfo connectedServiceInfo =new ServiceInfo();
    /**
     * connect() clears this subject's observers and adds a new one with a 15-second timeout for
     * each attempt.
     */
    private ConcurrentSubject<ConnectEvent> connectSubject;
    private ConcurrentSubject<ConnectEvent> disconnectSubject;
    private Observer<ConnectEvent> connectObserver;
    /**
     * One back end callback turned into an event: CONNECTED or DISCONNECT, the back end's
     * ServiceInfo, and its what/extra codes.
     */
    class ConnectEvent{
        static final int CONNECTED = 1;
        static final int DISCONNECT = 2;

        ConnectEvent(int type,ServiceInfo info,int what,int extra){
            this.type=type;
            this.info=info;
            this.what=what;
            this.extra=extra;
        }
        /**
         * Used for connect callbacks, which have no what code, so what is set to -1.
         */
        ConnectEvent(int type,ServiceInfo info,int extra){
            this(type,info,-1,extra);
        }

        int type;
        ServiceInfo info;
        int what;
        int extra;

        @Override
        public String toString() {
            return (info==null?"":info.toString())+", type="+type+", what="+what+", extra="+extra;
        }
    }
    /**
     * Replaces both subjects on every bindSdk. Only disconnectSubject gets its lasting observer
     * here; connectSubject's observer is added per attempt by connect().
     */
    private void initSubjects( Context context) {
        connectSubject = new ConcurrentSubject<>();

        disconnectSubject = new ConcurrentSubject<>();
        disconnectSubject.addObserver(new Observer<ConnectEvent>() {
            @Override
            public void call(ConnectEvent var) {
                onEvent(var);
            }

            // Null events and any type other than DISCONNECT are ignored.
            public void onEvent(ConnectEvent connectEvent) {
                if (connectEvent == null) {
                    return;
                }
                if (connectEvent.type == ConnectEvent.DISCONNECT) {
                    handleDisconnectEvent(connectEvent);
                }
            }

            @Override
            public void exception(Exception e) {
                // Errors on the disconnect path are only logged and change no state.
                Logger.d(TAG, "disconnect, onError:" + Log.getStackTraceString(e));
            }
        });
    }

    private static final String TAG = "ByteCastSourceImpl";
    /**
     * Given to the ByteLink and BDLink back ends in setConnectListener in place of the caller's
     * listener. It turns their callbacks into ConnectEvents on the subjects, so the caller only
     * sees merged or deduplicated results. It relies on initSubjects having run in bindSdk.
     */
    private ConnectListener deviceListener = new ConnectListener() {
        @Override
        public void onConnect(ServiceInfo serviceInfo, int extra) {
            Logger.d(TAG,"in onConnect serviceInfo:"+serviceInfo+", extra:"+extra);
            connectSubject.notifyObserver(new ConnectEvent(ConnectEvent.CONNECTED,serviceInfo,extra));
        }

        @Override
        public void onDisconnect(ServiceInfo serviceInfo, int what, int extra) {
            Logger.d(TAG,"onDisconnect serviceInfo:"+serviceInfo+",,what:"+what+",extra:"+extra);
            disconnectSubject.notifyObserver(new ConnectEvent(ConnectEvent.DISCONNECT,serviceInfo, what,extra));
        }
    };
    /**
     * These two back ends are always built. The optional ones below stay null unless the
     * constructor's class probe succeeds, which is why every later use checks for null.
     */
    private CastSource bdDlnaSource = new BdDlnaCastSource();
    private CastSource bdLinkSource = new BdLinkCastSource();
    private CastSource leLinkSource;
    private CastSource byteLinkSource;
    private LocalMirrorCastSource localMirrorSource;

    /**
     * Each Class.forName probe that throws is caught and logged, and the matching source field
     * then stays null, so a build without that library still constructs.
     */
    public CastSourceImpl()  {
        protocolConfigs.put("BDLink",new ProtocolConfig(bdLinkSource,false));
        try {
            Class.forName("com.hpplay.sdk.source.api.n");
            leLinkSource = new LeLinkCastSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ByteLink joins protocolConfigs only when its class loads, so connect() never waits for a
        // ByteLink callback otherwise.
        try {
            Class.forName("com.zaltatro.cast.source.api.ByteLinkSource");
            byteLinkSource = new ByteLinkCastSource();
            protocolConfigs.put("ByteLink",new ProtocolConfig(byteLinkSource,false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class.forName("com.vast.cast.LocalServer");
            localMirrorSource = new LocalMirrorCastSource();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("There is ");
        if (bdLinkSource != null) {
            sb.append("BDLink").append(" ");
        }
        if (bdDlnaSource != null) {
            sb.append("BDDLNA").append(" ");
        }
        if (byteLinkSource != null) {
            sb.append("ByteLink").append(" ");
        }
        if (leLinkSource != null) {
            sb.append("LeLink").append(" ");
        }
        Logger.d(TAG,sb.append("in the system.").toString());
        LocalServerUtil.start();
    }


    /**
     * Runs in this order: set up logging and monitoring, bind each present back end, clear the
     * maps, try cached auth (preHandleAuth), then request network auth, and finally create the
     * subjects. If cached auth already set AuthManager.verify, the network failure callback and
     * handleModulePriority's callbacks stay silent, so the listener hears only the cached result.
     */
    @Override
    public void bindSdk(Context context, String sdkId, String appId, String licence,final BindSdkListener listener) {
        LogDumper.init(context, "ByteCast");
        Monitor.init(context, sdkId);
        Logger.d(TAG, "bindSdk deviceId:" + sdkId + ", appId:" + appId + ", appSecret:***" + ", listener:" + listener);
        if (bdLinkSource != null) {
            // Back ends get only sdkId and the listener; appId and licence go just to AuthManager
            // below.
            bdLinkSource.bindSdk(context, sdkId, null, null, listener);
        }
        if (bdDlnaSource != null) {
            bdDlnaSource.bindSdk(context, sdkId, null, null, listener);
        }
        if (byteLinkSource != null) {
            byteLinkSource.bindSdk(context, sdkId, null, null, listener);
        }
        if (localMirrorSource != null) {
            localMirrorSource.bindSdk(context, sdkId, null, null, listener);
        }
        // Cleared before preHandleAuth refills them, so protocols from an earlier bind that the
        // new config leaves out do not remain.
        linkSources.clear();
        mirrorSources.clear();
        preHandleAuth(context, listener);
        configManager = new ConfigManager(context);
        authManager=new AuthManager(context);
        authManager.requestAuth(sdkId, appId, licence,"source", new IAuthListener() {
            @Override
            public void onAuth(boolean success) {
                Logger.d(TAG, "Is net request auth success? " + success);
                if (success) {
                    handleModulePriority(context, appId, listener);
                } else {
                    // A failed network auth wipes the stored auth and config, so the next bind's
                    // preHandleAuth finds nothing valid.
                    PreferenceUtils.setAuthAndConfig(context, false, null, null);
                    // Failure is reported only if preHandleAuth did not already succeed from
                    // cached config in this bind.
                    if (!AuthManager.verify) {

                        mainThread.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "pre handle fail and net request auth fail callback, bind sdk info listener size:" + bindListeners.size());
                                if (listener != null) {
                                    listener.onBindCallback(false);
                                }
                                for (BindSdkInfoListener bindListener : bindListeners) {
                                    // The code 10002 is passed through unchanged, with an empty
                                    // message.
                                    bindListener.onFailure(10002, "", null);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Runs after requestAuth has returned. Any connect event that comes in before this line
        // finds the subjects from the previous bind, or null on the first bind.
        initSubjects(context);
    }

    /**
     * Uses cached auth and config so binding can succeed without waiting for the network. If the
     * cache is valid but both lists are empty after filtering, the maps and browseFilter are still
     * rebuilt, but nothing is reported and the network path decides.
     */
    private void preHandleAuth(Context context, final BindSdkListener listener) {
        boolean valid=PreferenceUtils.isAuthValid(context);
        Logger.d(TAG, "preHandleAuth valid : " + valid);
        if (valid) {
            linkProtocols = PreferenceUtils.getLinkConfig(context);
            mirrorProtocols = PreferenceUtils.getMirrorConfig(context);
            // Filtering comes before buildProtocolMaps so that switched-off protocols never enter
            // the source maps or the BrowseFilter.
            filterBySwitch(context);
            buildProtocolMaps();
            Logger.d(TAG, "preHandleAuth linkProtocols: " + linkProtocols + ", mirrorProtocols: " + mirrorProtocols);
            if ((linkProtocols != null && linkProtocols.size() > 0) ||
                    (mirrorProtocols != null && mirrorProtocols.size() > 0)) {
                AuthManager.verify = true;
                // Posted to the main thread so the bind callbacks run there no matter which thread
                // called bindSdk.
                mainThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "pre handle auth and get config success callback, bind sdk info listener size:" + bindListeners.size());
                        if (listener != null) {
                            listener.onBindCallback(true);
                        }
                        for (BindSdkInfoListener bindListener : bindListeners) {
                            bindListener.onSuccess();
                        }
                    }
                });

            }
        }
    }


    /**
     * Wraps each present back end's browse callback. Results are dropped when that protocol is
     * disabled or when the listener or list is null. Otherwise they pass through
     * browseFilter.filter tagged with the protocol name before being forwarded. Only the LeLink
     * wrapper also drops results while browseFilter is null; the other three expect
     * buildProtocolMaps to have run.
     */
    @Override
    public void setBrowseListener(final BrowseListener listener) {
        Logger.d(TAG,"setBrowseResultListener listener:"+listener);
        if (bdLinkSource != null) {
            bdLinkSource.setBrowseListener(new BrowseListener() {
                @Override
                public void onBrowse(int state, List<ServiceInfo> serviceInfoList) {
                    if (disabledProtocols.contains("BDLink")) {
                        return;
                    }
                    if (listener != null && serviceInfoList != null) {
                        serviceInfoList = browseFilter.filter(state, "BDLink", serviceInfoList);
                        Logger.d(TAG,"BDLink" + " onBrowse code:" + state + ", serviceInfoList:" + serviceInfoList);
                        listener.onBrowse(state, serviceInfoList);
                    }
                }
            });
        }
        if (bdDlnaSource != null) {
            bdDlnaSource.setBrowseListener(new BrowseListener() {
                @Override
                public void onBrowse(int state, List<ServiceInfo> serviceInfoList) {
                    if (disabledProtocols.contains("BDDLNA")) {
                        return;
                    }
                    if (listener != null && serviceInfoList != null) {
                        serviceInfoList = browseFilter.filter(state, "BDDLNA", serviceInfoList);
                        Logger.d(TAG,"BDDLNA" + " onBrowse code:" + state + ", serviceInfoList:" + serviceInfoList);
                        listener.onBrowse(state, serviceInfoList);
                    }
                }
            });
        }
        if (leLinkSource != null) {
            leLinkSource.setBrowseListener(new BrowseListener() {
                @Override
                public void onBrowse(int state, List<ServiceInfo> serviceInfoList) {
                    if (disabledProtocols.contains("LeLink")) {
                        return;
                    }
                    if (listener != null && serviceInfoList != null && browseFilter != null) {
                        serviceInfoList = browseFilter.filter(state, "LeLink", serviceInfoList);
                        Logger.d(TAG,"LeLink" + " onBrowse code:" + state + ", serviceInfoList:" + serviceInfoList);
                        listener.onBrowse(state, serviceInfoList);
                    }
                }
            });
        }
        if (byteLinkSource != null) {
            byteLinkSource.setBrowseListener(new BrowseListener() {
                @Override
                public void onBrowse(int state, List<ServiceInfo> serviceInfoList) {
                    if (disabledProtocols.contains("ByteLink")) {
                        return;
                    }
                    if (listener != null && serviceInfoList != null) {
                        // Logs the raw ByteLink list before filtering, so the log shows both sides
                        // of browseFilter.filter.
                        Logger.d(TAG, "bytelink onBrowse:" + Arrays.toString(serviceInfoList.toArray()));
                        serviceInfoList = browseFilter.filter(state, "ByteLink", serviceInfoList);
                        Logger.d(TAG,"ByteLink" + " onBrowse code:" + state + ", serviceInfoList:" + serviceInfoList);
                        listener.onBrowse(state, serviceInfoList);
                    }
                }
            });
        }
    }

    /**
     * Guarded by connectState, so when both ByteLink and BDLink report a disconnect, only the
     * first reaches the caller. The second finds the state already DISCONNECTED and returns.
     * Clearing connectedEvents also throws away a half-finished merged connect. connectListener
     * must have been set through setConnectListener.
     */
    private void handleDisconnectEvent(ConnectEvent event){
        if(connectState==ConnectState.STATE_DISCONNECTED){
            Logger.d(TAG,"handleDisconnectEvent, already disconnect");
            return;
        }
        Logger.d(TAG,"handleDisconnectEvent:"+event.info+",what:"+event.what+", extra:"+event.extra);
        connectState=ConnectState.STATE_DISCONNECTED;
        connectedEvents.clear();
        connectListener.onDisconnect(event.info,event.what,event.extra);
    }

    /**
     * A null listener is ignored and the previous one is kept. The back ends get deviceListener
     * rather than the given listener, so the caller's onConnect and onDisconnect come only from
     * handleConnectCallback and handleDisconnectEvent.
     */
    @Override
    public void setConnectListener(final ConnectListener listener) {
        if (listener==null){
            return;
        }

        connectListener=listener;
        if(byteLinkSource!=null){
            byteLinkSource.setConnectListener(deviceListener);
        }
        if(bdLinkSource!=null){
            bdLinkSource.setConnectListener(deviceListener);
        }


    }

    /**
     * BDLink and BDDLNA callbacks are wrapped, and each is forwarded only while playDevice's
     * protocol is that back end's name, so a back end that is not the current play target cannot
     * reach the caller. LeLink and ByteLink get the caller's listener directly: their events are
     * not filtered by playDevice and do not update playState.
     */
    @Override
    public void setPlayerListener(final PlayerListener listener) {
        Logger.d(TAG,"setPlayerListener listener:"+listener);
        if (bdLinkSource != null) {
            bdLinkSource.setPlayerListener(new PlayerListener() {
                @Override
                public void onLoading() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onLoading");
                        listener.onLoading();
                    }
                }

                @Override
                public void onStart() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onStart");
                        listener.onStart();
                        // Example: start sends the success event, pause sets PAUSED_PLAYBACK, the
                        // next start sends nothing, stop sets STOPPED, and the start after that
                        // sends the event again.
                        if(!TextUtils.equals(playState, "PAUSED_PLAYBACK")){
                            Monitor.sendSourceEvent("ByteCast_Play_Success","");
                        }
                        playState = "PLAYING";
                    }
                }

                @Override
                public void onPause() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onPause");
                        listener.onPause();
                        playState = "PAUSED_PLAYBACK";
                    }
                }

                @Override
                public void onCompletion() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onCompletion");
                        listener.onCompletion();
                    }
                }

                @Override
                public void onStop() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onStop");
                        listener.onStop();
                        playState = "STOPPED";
                    }
                }

                @Override
                public void onSeekComplete(long millisecond) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onSeekComplete position:" + millisecond);
                        listener.onSeekComplete(millisecond);
                    }
                }

                @Override
                public void onInfo(int what, int extra) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onInfo what:" + what + ", extra:" + extra);
                        listener.onInfo(what, extra);
                    }
                }

                @Override
                public void onError(int what, int extra) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onError what:" + what + ", extra:" + extra);
                        listener.onError(what, extra);
                    }
                }

                // Mirror callbacks from the BDLink back end are ignored.
                @Override
                public void onStartMirror() {

                }

                @Override
                public void onStopMirror() {

                }

                @Override
                public void onVolumeChanged(float percent) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onVolumeChanged percent:" + percent);
                        listener.onVolumeChanged(percent);
                    }
                }

                @Override
                public void onPositionUpdate(long duration, long position) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDLink")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDLink" + " PlayerListener onPositionUpdate duration:" + duration + ", position:" + position);
                        listener.onPositionUpdate(duration, position);
                    }
                }
            });
        }
        if (bdDlnaSource != null) {
            bdDlnaSource.setPlayerListener(new PlayerListener() {
                @Override
                public void onLoading() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onLoading");
                        listener.onLoading();
                    }
                }

                @Override
                public void onStart() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onStart");
                        listener.onStart();
                        if(!TextUtils.equals(playState, "PAUSED_PLAYBACK")){
                            Monitor.sendSourceEvent("ByteCast_Play_Success","");
                        }
                        playState = "PLAYING";
                    }
                }

                @Override
                public void onPause() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onPause");
                        listener.onPause();
                        playState = "PAUSED_PLAYBACK";
                    }
                }

                @Override
                public void onCompletion() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onCompletion");
                        listener.onCompletion();
                    }
                }

                @Override
                public void onStop() {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onStop");
                        listener.onStop();
                        playState = "STOPPED";
                    }
                }

                @Override
                public void onSeekComplete(long millisecond) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onSeekComplete position:" + millisecond);
                        listener.onSeekComplete(millisecond);
                    }
                }

                @Override
                public void onInfo(int what, int extra) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onInfo what:" + what + ", extra:" + extra);
                        listener.onInfo(what, extra);
                    }
                }

                @Override
                public void onError(int what, int extra) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onError what:" + what + ", extra:" + extra);
                        listener.onError(what, extra);
                    }
                }

                // Mirror callbacks from the BDDLNA back end are ignored, the same as BDLink's.
                @Override
                public void onStartMirror() {

                }

                @Override
                public void onStopMirror() {

                }

                @Override
                public void onVolumeChanged(float percent) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onVolumeChanged percent:" + percent);
                        listener.onVolumeChanged(percent);
                    }
                }

                @Override
                public void onPositionUpdate(long duration, long position) {
                    if (playDevice == null || !TextUtils.equals(playDevice.protocol, "BDDLNA")) {
                        return;
                    }
                    if (listener != null) {
                        Logger.d(TAG,"BDDLNA" + " PlayerListener onPositionUpdate duration:" + duration + ", position:" + position);
                        listener.onPositionUpdate(duration, position);
                    }
                }
            });
        }
        if (leLinkSource != null) {
            leLinkSource.setPlayerListener(listener);
        }
        if (byteLinkSource != null) {
            byteLinkSource.setPlayerListener(listener);
        }

    }

    /**
     * Before verification, only LeLink can browse, and only with verifyLinkEnabled. After it, the
     * filter's connected service is reset, each link protocol is re-enabled in disabledProtocols,
     * and every link and mirror source starts browsing.
     */
    @Override
    public void startBrowse() {
        Logger.d(TAG,"startBrowse");
        if (!AuthManager.verify) {
            if (verifyLinkEnabled && leLinkSource != null) {
                leLinkSource.startBrowse();
            }
            return;
        }
        // This call needs browseFilter, which buildProtocolMaps creates on the same path that sets
        // AuthManager.verify.
        browseFilter.setConnectedService(null);
        for (String key : linkSources.keySet()) {
            CastSource source = linkSources.get(key);
            disabledProtocols.remove(key);
            source.startBrowse();
        }
        for (String key : mirrorSources.keySet()) {
            CastSource source = mirrorSources.get(key);
            source.startBrowse();
        }
    }

    /**
     * Resolves the requested device through browseFilter.findLinkDevice and swaps the filter's
     * stored device into playInfo. It then calls play on the first link source whose key equals
     * the entry's protocol. If no key matches, nothing is played and no failure event is sent.
     */
    @Override
    public void play(final PlayInfo playInfo) {
        Logger.d(TAG,"play playInfo:" + playInfo+", gitInfo:683.cfa3295");
        Monitor.sendSourceEvent("ByteCast_Play","");
        // playDevice is overwritten even when the lookup fails. A null result therefore also makes
        // later resume, pause, stop and seekTo do nothing.
        playDevice = browseFilter.findLinkDevice(playInfo.getDevice());
        if (playDevice == null) {
            Logger.d(TAG, "play we cannot find device:" + playInfo.getDevice());
            Monitor.sendSourceEvent("ByteCast_Play_Failure","play we cannot find device:" + playInfo.getDevice().toString());
            return;
        }
        playInfo.setDevice(playDevice.device);
        for (String key : linkSources.keySet()) {
            if (TextUtils.equals(playDevice.protocol, key)) {
                CastSource source = linkSources.get(key);
                Logger.d(TAG,key + " play playInfo" + playInfo);
                source.play(playInfo);
                break;
            }
        }
    }

    /**
     * Same dispatch as play(): sent to the link source whose key matches playDevice.protocol, and
     * a no-op when there is no play device or no matching source.
     */
    @Override
    public void resume() {
        Logger.d(TAG,"resume");
        if (playDevice == null) {
            return;
        }
        for (String key : linkSources.keySet()) {
            if (TextUtils.equals(playDevice.protocol, key)) {
                CastSource source = linkSources.get(key);
                Logger.d(TAG,key + " resume");
                source.resume();
                break;
            }
        }
    }

    /**
     * Same dispatch as resume(), sending pause to the link source that matches the current play
     * device.
     */
    @Override
    public void pause() {
        Logger.d(TAG,"pause");
        if (playDevice == null) {
            return;
        }
        for (String key : linkSources.keySet()) {
            if (TextUtils.equals(playDevice.protocol, key)) {
                CastSource source = linkSources.get(key);
                Logger.d(TAG,key + " pause");
                source.pause();
                break;
            }
        }
    }

    /**
     * Same dispatch as resume(). playDevice is kept afterwards, so later controls still go to the
     * same source.
     */
    @Override
    public void stop() {
        Logger.d(TAG,"stop");
        if (playDevice == null) {
            return;
        }
        for (String key : linkSources.keySet()) {
            if (TextUtils.equals(playDevice.protocol, key)) {
                CastSource source = linkSources.get(key);
                Logger.d(TAG,key + " stop");
                source.stop();
                break;
            }
        }
    }


    /**
     * Both arguments go to the matching link source unchanged.
     */
    @Override
    public void seekTo(long millisecond, int totalSeconds) {
        Logger.d(TAG,"seekTo:" + millisecond+", tag:"+totalSeconds);
        if (playDevice == null) {
            return;
        }
        for (String key : linkSources.keySet()) {
            if (TextUtils.equals(playDevice.protocol, key)) {
                CastSource source = linkSources.get(key);
                Logger.d(TAG,key + " seekTo progress:" + millisecond+", tag:"+totalSeconds);
                source.seekTo(millisecond,totalSeconds);
                break;
            }
        }
    }

    /**
     * 处理 bytelink/bdlink连接之后的回调，同一类型只需回调一次，回调之前，需要等待待连接协议的connect回调都触发成功
     */
    private synchronized boolean handleConnectCallback(ConnectEvent event){
        // Synchronized because ByteLink and BDLink callbacks can arrive concurrently. Example: a
        // connect to a device listing both protocols marks two configs connected, so the threshold
        // is 2. The first event is stored and the size is 1, so it returns false. The second event
        // has different types, making the size 2, so onConnect fires once with both infos merged.
        Logger.d(TAG,"in handleConnectCallback:"+event);
        // Append runs before the duplicate check, so a repeated callback still merges its info
        // even though it is not counted again.
        connectedServiceInfo.append(event.info);
        if(connectedEvents.containsKey(event.info.types)){
            Logger.d(TAG,"for "+event.info.types+", already connected!");
            return false;
        }
        connectedEvents.put(event.info.types,event);
        long thresholdSize=0;
        for(ProtocolConfig config:protocolConfigs.values()){
            if(config.connected){
                thresholdSize+=1;
            }
        }

        Logger.d(TAG,"handleConnectCallback: mCachedServices.size:"+connectedEvents.size()+", thresholdSize:"+thresholdSize);
        boolean ret=false;
        // Reporting needs every awaited callback, a listener, and a non-empty merged protocols
        // string. A run where no protocol was marked connected gives a threshold of 0, so the
        // first event is enough.
        if(connectedEvents.size()>=thresholdSize&&connectListener!=null&&!connectedServiceInfo.protocols.equals("")){
            Logger.d(TAG,"handleConnectCallback, onConnect:"+connectedServiceInfo +", extra:"+event.extra);
            ret=true;
            connectListener.onConnect(connectedServiceInfo,event.extra);
            // Cleared after reporting so that stray late callbacks start a new count instead of
            // firing onConnect again at once.
            connectedEvents.clear();
            connectState=ConnectState.STATE_CONNECTED;
        }

        return ret;
    }

    /**
     * Ignored until AuthManager.verify is set. Each call resets the merged info and the
     * awaited-protocol flags, sets CONNECTING, and installs a new observer with a 15-second
     * timeout. Back ends are chosen by substring match on serviceInfo.protocols.
     */
    @Override
    public void connect(ServiceInfo serviceInfo) {
        if (!AuthManager.verify) {
            return;
        }
        Logger.d(TAG, "connect:" + serviceInfo+", gitInfo:683.cfa3295");

        // Removes the previous attempt's observer so that its late callbacks cannot finish this
        // attempt.
        connectSubject.clearObservers();
        connectedServiceInfo = new ServiceInfo();

        for(ProtocolConfig config:protocolConfigs.values()){
            config.connected=false;
        }
        connectState=ConnectState.STATE_CONNECTING;
        connectObserver=new Observer<ConnectEvent>() {
            private boolean connected = false;

            @Override
            public void call(ConnectEvent var) {
                onEvent(var);
            }

            public void onEvent(ConnectEvent var) {
                if (var == null) {
                    return;
                }
                if (var.type == ConnectEvent.CONNECTED) {
                    connected = handleConnectCallback(var);
                    if(connected){
                        // Called once the merged connect has been reported, so this attempt's
                        // subject takes no part in later events.
                        connectSubject.dispose();
                    }
                }
            }

            // A timeout after success is only logged. Timeouts and errors before success are
            // ignored here and leave connectState at CONNECTING.
            @Override
            public void exception(Exception e) {
                if (connected && e instanceof TimeoutException) {
                    Logger.d(TAG, "connect success, ignore timeout...");
                }
            }
        };

        connectSubject.setTimeout(15, TimeUnit.SECONDS).addObserver(connectObserver);

        if (byteLinkSource != null && serviceInfo.protocols.contains("ByteLink")) {
            // The flag is set before calling the back end so that a callback arriving during
            // connect() already counts this protocol in the threshold.
            protocolConfigs.get("ByteLink").connected=true;
            byteLinkSource.connect(serviceInfo);
        }
        if (bdLinkSource != null && serviceInfo.protocols.contains("BDLink")) {
            protocolConfigs.get("BDLink").connected=true;
            bdLinkSource.connect(serviceInfo);
            // The filter is told about the BDLink service being connected. disconnect() and
            // startBrowse() set this back to null.
            if (browseFilter != null) {
                browseFilter.setConnectedService(serviceInfo);
            }
        }
    }

    /**
     * Always returns true. connectState is not changed here; it changes only when a back end
     * reports the disconnect through deviceListener.
     */
    @Override
    public boolean disconnect(ServiceInfo serviceInfo) {
        Logger.d(TAG,"disConnect, info:" + serviceInfo);
        if (byteLinkSource != null && serviceInfo.protocols.contains("ByteLink")) {
            byteLinkSource.disconnect(serviceInfo);
        }
        if (bdLinkSource != null && serviceInfo.protocols.contains("BDLink")) {
            bdLinkSource.disconnect(serviceInfo);
            if (browseFilter != null) {
                browseFilter.setConnectedService(null);
            }
        }
        return true;
    }

    @Override
    public void startMirror(PlayInfo playInfo) {
        Logger.d(TAG,"startMirror playInfo:" + playInfo+", gitInfo:683.cfa3295");
        if (playInfo == null || playInfo.getDevice() == null) {
            return;
        }
        // A device the mirror filter does not know goes straight to ByteLink, when that source
        // is present.
        mirrorDevice = browseFilter.findMirrorDevice(playInfo.getDevice());
        if (mirrorDevice == null) {
            if (byteLinkSource != null) {
                byteLinkSource.startMirror(playInfo);
            }
            return;
        }
        // The requested fps is copied onto the filter's device entry, and that entry then replaces
        // the device in playInfo.
        mirrorDevice.device.fps=(playInfo.getFps());
        playInfo.setDevice(mirrorDevice.device);
        for (String key : mirrorSources.keySet()) {
            if (TextUtils.equals(mirrorDevice.protocol, key)) {
                CastSource source = mirrorSources.get(key);
                Logger.d(TAG,key + " startMirror, playInfo:" + playInfo);
                source.startMirror(playInfo);
                return;
            }
        }
        // Reached only when no mirror source key equals the entry's protocol.
        Monitor.sendSourceEvent("ByteCast_Play","");
    }

    /**
     * Fetches the protocol lists with the auth token and always stores them, even empty ones. They
     * are acted on only if cached auth did not already verify this bind. Otherwise the new lists
     * take effect at the next bindSdk. Empty link and mirror lists report failure code 10004.
     */
    private void handleModulePriority(final Context context, String appId, final BindSdkListener listener) {
        Logger.d(TAG,"handleModulePriority appId:" + appId + ", listener:" + listener);
        configManager.requestConfig(appId, "source", AuthManager.token, new ConfigManager.IConfigListener() {

            @Override
            public void onSourceConfig(List<String> linkPriority, List<String> mirrorPriority) {
                Logger.d(TAG,"net request get config info, links:" + linkPriority + ", mirrors:" + mirrorPriority);
                PreferenceUtils.setAuthAndConfig(context, true, linkPriority, mirrorPriority);
                if (!AuthManager.verify) {
                    if ((linkPriority != null && linkPriority.size() > 0) || (mirrorPriority != null && mirrorPriority.size() > 0)) {
                        AuthManager.verify = true;
                        linkProtocols = linkPriority;
                        mirrorProtocols = mirrorPriority;
                        // Same sequence as preHandleAuth: filter by switches, then build the maps
                        // and the BrowseFilter, before success is posted.
                        filterBySwitch(context);
                        buildProtocolMaps();
                        mainThread.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG,"net request get config success callback, bind sdk info listener size:" + bindListeners.size());
                                if (listener != null) {
                                    listener.onBindCallback(true);
                                }
                                for (BindSdkInfoListener bindListener : bindListeners) {
                                    bindListener.onSuccess();
                                }
                            }
                        });
                    }else{
                        mainThread.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG,"net request get config fail callback, bind sdk info listener size:" + bindListeners.size());
                                if (listener != null) {
                                    listener.onBindCallback(false);
                                }
                                for (BindSdkInfoListener bindListener : bindListeners) {
                                    bindListener.onFailure(10004,"",null);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSinkConfig(List<String> linkPriority, List<String> mirrorPriority) {
            }
        });
    }

    /**
     * Removes protocols whose per-protocol switch is off, from both the link and mirror lists.
     * A null list is skipped; a non-null list must be mutable, because it is changed in place.
     */
    private void filterBySwitch(Context context) {
        // Example: with the "bdlink_source" switch off, a link list ["BDLink", "LeLink"] becomes
        // ["LeLink"].
        if (!PreferenceUtils.getCastSwitch(context, "bdlink_source")) {
            if (linkProtocols != null) linkProtocols.remove("BDLink");
            if (mirrorProtocols != null) mirrorProtocols.remove("BDLink");
        }
        if (!PreferenceUtils.getCastSwitch(context, "bddlna_source")) {
            if (linkProtocols != null) linkProtocols.remove("BDDLNA");
            if (mirrorProtocols != null) mirrorProtocols.remove("BDDLNA");
        }
        if (!PreferenceUtils.getCastSwitch(context, "lelink_source")) {
            if (linkProtocols != null) linkProtocols.remove("LeLink");
            if (mirrorProtocols != null) mirrorProtocols.remove("LeLink");
        }
        if (!PreferenceUtils.getCastSwitch(context, "bytelink_source")) {
            if (linkProtocols != null) linkProtocols.remove("ByteLink");
            if (mirrorProtocols != null) mirrorProtocols.remove("ByteLink");
        }
    }

    /**
     * Maps protocol names to back ends, skipping unknown names and absent back ends. Example:
     * links ["LeLink", "BDLink"] with no LeLink library give linkSources {BDLink}.
     * ConcurrentHashMap keeps no list order. Entries are only added here, and a new BrowseFilter
     * replaces the old one each time.
     */
    private void buildProtocolMaps() {
        if (linkProtocols != null && linkProtocols.size() > 0) {
            for (String protocolType : linkProtocols) {
                switch (protocolType) {
                    case "BDLink":
                        if (bdLinkSource != null) {
                            linkSources.put("BDLink", bdLinkSource);
                        }
                        break;
                    case "BDDLNA":
                        if (bdDlnaSource != null) {
                            linkSources.put("BDDLNA", bdDlnaSource);
                        }
                        break;
                    case "LeLink":
                        if (leLinkSource != null) {
                            linkSources.put("LeLink", leLinkSource);
                        }
                        break;
                }
            }
        }
        Logger.d(TAG, "linkCastSourceMap:" + linkSources.keySet());
        if (mirrorProtocols != null && mirrorProtocols.size() > 0) {
            for (String protocolType : mirrorProtocols) {
                switch (protocolType) {
                    case "LeLink":
                        if (leLinkSource != null) {
                            mirrorSources.put("LeLink", leLinkSource);
                        }
                        break;
                    case "ByteLink":
                        if (byteLinkSource != null) {
                            mirrorSources.put("ByteLink", byteLinkSource);
                        }
                        break;
                }
            }
        }
        Logger.d(TAG, "mirrorCastSourceMap:" + mirrorSources.keySet());
        browseFilter = new BrowseFilter(linkProtocols, mirrorProtocols);
    }


    /**
     * Mirrors startMirror's routing: with no known mirror device the stop goes to ByteLink, and
     * otherwise to the source that matches mirrorDevice.protocol. mirrorDevice is not cleared
     * afterwards.
     */
    @Override
    public void stopMirror() {
        Logger.d(TAG,"stopMirror");
        if(mirrorDevice==null){
            if (byteLinkSource != null) {
                byteLinkSource.stopMirror();
            }
            return;
        }
        for (String key : mirrorSources.keySet()) {
            if (TextUtils.equals(mirrorDevice.protocol, key)) {
                CastSource source = mirrorSources.get(key);
                Logger.d(TAG,key + " stopMirror");
                source.stopMirror();
                break;
            }
        }
    }


    /**
     * connected is true once connect() has sent a request to this back end during the current
     * attempt. It marks the callbacks handleConnectCallback must wait for.
     */
    class ProtocolConfig{
        ProtocolConfig(CastSource source,boolean connected){
            this.source=source;
            this.connected=connected;
        }
        CastSource source;
        boolean connected=false;
    }
}
