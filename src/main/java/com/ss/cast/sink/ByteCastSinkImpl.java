/*
 * Coordinates several screen-cast receiver sinks (BDLink, BDDLNA and, when their classes load,
 * AirPlay and ByteLink) behind one entry point. bindSdk initialises every sink, then authenticates
 * from a cached result and from the network, and only the protocols allowed by config and by the
 * local switches are put into castSinkMap as active sinks. startServer starts each active sink,
 * and the wrapped listeners installed by setSinkListener collect each sink's started service until
 * every active sink has reported, then send one combined onStart. Mirror, reverse-control and
 * preempt calls are fanned out to the sinks through proxy objects and the shared
 * ExecutionNotifier.
 */
package com.ss.cast.sink;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zaltatro.cast.common.AuthManager;
import com.zaltatro.cast.common.ConfigManager;
import com.zaltatro.cast.common.IAuthListener;
import com.zaltatro.cast.common.LogDumper;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Monitor;
import com.zaltatro.cast.common.PreferenceUtils;
import com.zaltatro.cast.common.async.ConcurrentSubject;
import com.zaltatro.cast.common.async.Observer;
import com.ss.cast.sink.api.BindCallback;
import com.ss.cast.sink.api.CastInfo2;
import com.ss.cast.sink.api.ClientInfo2;
import com.ss.cast.sink.api.ServerCallback;
import com.ss.cast.sink.api.ServiceInfo2;
import com.ss.cast.sink.api.ServiceInfoWrapper;
import com.ss.cast.sink.api.control.IMultipleReverseControl2;
import com.ss.cast.sink.api.control.MirrorControl;
import com.ss.cast.sink.api.control.MultipleReverseCallback;
import com.ss.cast.sink.listener.SdkInfoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Keeps its state in plain maps and fields with no locking, except in
 * ExecutionNotifier.notifyAllow.
 */
public class ByteCastSinkImpl {
    private static final String TAG = "ByteCastSinkImpl";
    /**
     * Null when the sink was not built; the constructor in this class never assigns leLinkSink.
     */
    private CastSink leLinkSink;
    private CastSink bdLinkSink;
    private CastSink bdDlnaSink;
    private CastSink airPlaySink;
    private CastSink byteLinkSink;
    // Active sinks, keyed by protocol name
    private Map<String, CastSink> castSinkMap = new HashMap<>();
    /**
     * Protocol names from config, links first and then mirrors, after switched-off entries have
     * been removed.
     */
    private List<String> protocols;
    private String serviceName;
    /**
     * The caller's listener; the combined onStart in startServer is sent to it, so setSinkListener
     * must have been called before the servers report.
     */
    private ServerCallback serviceListener;
    /**
     * Filled once in the constructor with every built sink's mirror control and never cleared, so
     * it can hold sinks that are not active.
     */
    private Map<String, MirrorControl> castCallbackMap = new HashMap<>();
    /**
     * Filled once in the constructor and never cleared; reverseCallbackProxy forwards to every
     * entry here, active or not.
     */
    private Map<String, MultipleReverseCallback> reverseCallbackMap = new HashMap<>();
    private ConfigManager configManager;
    /**
     * Bind success and failure callbacks are posted through this executor rather than run on the
     * auth or config callback thread.
     */
    private TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * notifyAllow only acts while this equals STATE_IDLE.
     */
    private int notifyState = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    /**
     * One instance shared by every sink as its preempt listener, so a preempt from any sink is
     * resolved across all active sinks.
     */
    private ExecutionNotifier notifyListener = new ExecutionNotifier();
    // Receives the service info reported by each sink when its server has started
    private ConcurrentSubject<ServiceInfoWrapper> serviceSubject;
    /**
     * Each listener gets onSuccess or onFailure alongside the BindCallback whenever bind succeeds
     * or fails.
     */
    private List<SdkInfoListener> sdkInfoListeners = new ArrayList<>();
    // Services already started, keyed by service key, until every sink has reported
    private Map<String, ServiceInfoWrapper> mCachedServices = new HashMap<>();
    /**
     * Set only when startServer actually starts the sinks, and cleared by stopServer.
     */
    private boolean started = false;

    /**
     * Builds each available sink, gives it the shared preempt listener and registers it under its
     * protocol name in all three maps; bindSdk later empties castSinkMap again.
     */
    public ByteCastSinkImpl() {
        // BDLink
        bdLinkSink = new BDLinkSinkWrapper();
        bdLinkSink.setPreemptListener(notifyListener);
        castSinkMap.put("BDLink", bdLinkSink);
        castCallbackMap.put("BDLink", bdLinkSink.getMirrorControl());
        reverseCallbackMap.put("BDLink", bdLinkSink.getReverseControl());

        // BDDLNA
        bdDlnaSink = new DlnaSinkWrapper();
        bdDlnaSink.setPreemptListener(notifyListener);
        castSinkMap.put("BDDLNA", bdDlnaSink);
        castCallbackMap.put("BDDLNA", bdDlnaSink.getMirrorControl());
        reverseCallbackMap.put("BDDLNA", bdDlnaSink.getReverseControl());

        // BDAirPlay, only when the AirPlay SDK is present
        try {
            // Throws ClassNotFoundException when the AirPlay library is absent, so the catch skips
            // the whole block and airPlaySink stays null.
            Class.forName("com.zaltatro.airplay.ByteAirplaySink");
            airPlaySink = new AirPlaySinkWrapper();
            airPlaySink.setPreemptListener(notifyListener);
            castSinkMap.put("BDAirPlay", airPlaySink);
            castCallbackMap.put("BDAirPlay", airPlaySink.getMirrorControl());
            reverseCallbackMap.put("BDAirPlay", airPlaySink.getReverseControl());
        }catch (Exception e){
        }

        // ByteLink, only when the ByteLink SDK is present
        try {
            Class.forName("com.zaltatro.cast.sink.api.ByteLinkSink");
            byteLinkSink = new ByteLinkSinkWrapper();
            byteLinkSink.setPreemptListener(notifyListener);
            castSinkMap.put("ByteLink", byteLinkSink);
            castCallbackMap.put("ByteLink", byteLinkSink.getMirrorControl());
            reverseCallbackMap.put("ByteLink", byteLinkSink.getReverseControl());
        } catch (Exception e) {
        }

        // Logs only the sinks that were built; a sink whose class was missing stays null and is
        // left out.
        StringBuilder stringBuilder = new StringBuilder()
                .append("There is ");
                if(bdLinkSink != null){
                    stringBuilder.append("BDLink").append(" ");
                }
                if(bdDlnaSink != null){
                    stringBuilder.append("BDDLNA").append(" ");
                }
                if(byteLinkSink != null){
                    stringBuilder.append("ByteLink").append(" ");
                }
                if(airPlaySink != null){
                    stringBuilder.append("BDAirPlay").append(" ");
                }
                if(leLinkSink != null){
                    stringBuilder.append("LeLink").append(" ");
                }
        stringBuilder.append("in the system.");
        Logger.d(TAG, stringBuilder.toString());
    }

    /**
     * Gives setSinkListener's wrappers a subject to notify before startServer replaces it with one
     * that has a timeout and observer.
     */
    private void initSubject(Context context) {
        serviceSubject = new ConcurrentSubject<>();
    }

    /**
     * Initialises every built sink, then decides which ones become active from cached auth first
     * and from the network second; the same BindCallback may hear success from the cache and then
     * nothing more from the network.
     */
    public void bindSdk(final Context context, String uid, final String appId, String secret,
            final BindCallback listener) {
        LogDumper.init(context, "ByteCast");
        Monitor.init(context, uid);
        Logger.d(TAG, "bindSdk context:" + context + ", deviceId:" + uid + ", appId:"
                + appId + ", appSecret:***" + ", listener:" + listener);
        
        initSubject(context);

        // All built sinks are initialised even though only the configured ones will be put back
        // into castSinkMap afterwards.
        if (bdLinkSink != null) {
            bdLinkSink.init(context, uid, appId, secret, listener);
        }
        if (airPlaySink != null) {
            airPlaySink.init(context, uid, appId, secret, listener);
        }
        if (bdDlnaSink != null) {
            bdDlnaSink.init(context, uid, appId, secret, listener);
        }
        if (byteLinkSink != null) {
            byteLinkSink.init(context, uid, appId, secret, listener);
        }

        // Sinks are added back according to the configured protocols
        castSinkMap.clear();

        // Runs after the map is cleared, so castSinkMap ends up holding only the protocols from
        // the cached config, or nothing if the cache is invalid.
        preHandleAuth(context, listener);

        // Must be created before requestAuth, because the success path calls handleModulePriority,
        // which uses configManager.
        configManager = new ConfigManager(context);

        AuthManager authManager = new AuthManager(context);
        // requestAuth reports through onAuth; on success the protocol config is requested next.
        authManager.requestAuth(uid, appId, secret, "sink", new IAuthListener() {
            @Override
            public void onAuth(boolean success) {
                Logger.d(TAG, "Is net request auth success? " + success);
                if (success) {
                    // The network auth passed, so the sink config is fetched and may activate
                    // protocols if the cache had not already done so.
                    handleModulePriority(context, appId, listener);
                } else {
                    // Network auth failed, so the stored auth flag and config are cleared and the
                    // next bind cannot rely on the cache.
                    PreferenceUtils.setAuthAndConfig(context, false, null, null);
                    // Only report failure when the cached auth was not valid either
                    if (!AuthManager.verify) {
                        // Failure is reported as BindCallback false and code 10002 to every
                        // SdkInfoListener, but only when preHandleAuth did not already set
                        // AuthManager.verify.
                        taskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG, "pre handle fail and net request auth fail callback, bind sdk info listener size:" + sdkInfoListeners.size());
                                if (listener != null) {
                                    listener.onBindCallback(false);
                                }
                                for (SdkInfoListener item : sdkInfoListeners) {
                                    item.onFailure(10002, "",null);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    // Uses the cached auth result and protocol config, if still valid
    private void preHandleAuth(final Context context, final BindCallback listener) {
        // If the cached auth is not valid, nothing is activated here and the network path alone
        // decides the result.
        boolean isValid = PreferenceUtils.isAuthValid(context);
        Logger.d(TAG, "preHandleAuth valid : " + isValid);
        if (isValid) {
            // Mirror protocols are appended to the link list, so for links [BDLink] and mirrors
            // [BDAirPlay] protocols becomes [BDLink, BDAirPlay].
            protocols = PreferenceUtils.getLinkConfig(context);
            protocols.addAll(PreferenceUtils.getMirrorConfig(context));
            
            // Filtering must run before applyProtocolPriority so switched-off protocols never
            // reach castSinkMap.
            filterBySwitch(context);
            
            applyProtocolPriority();
            Logger.d(TAG, "preHandleAuth protocols: " + protocols);
            // A valid cache whose protocols are all switched off or empty leaves verify unchanged
            // and sends no callback, leaving the network path to report.
            if (protocols != null && protocols.size() > 0) {
                // Setting this static flag makes the network path skip its own success callback
                // and lets startServer proceed.
                AuthManager.verify = true;
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "pre handle auth and get config success callback, bind sdk info listener size:" + sdkInfoListeners.size());
                        if (listener != null) {
                            listener.onBindCallback(true);
                        }
                        for (SdkInfoListener item : sdkInfoListeners) {
                            item.onSuccess();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts every active sink under the given device name and arranges one combined onStart once
     * all of them have reported their service.
     */
    public void startServer(final String serviceName) {
        // A second call while started is ignored, so stopServer must run before the servers can be
        // restarted.
        if (started) {
            Logger.d(TAG, "startServer, service already start");
            return;
        }
        Logger.d(TAG, "startServer serviceName:" + serviceName
                + ", verify:" + AuthManager.verify
                + ", gitInfo:683.cfa3295");
            this.serviceName = serviceName;
            // Servers start only after auth has been verified, either from the cache or by the
            // network. A fresh serviceSubject is created for each start.
            if (AuthManager.verify) {
                // Only reached when auth was verified; otherwise started stays false, no sink
                // starts and the call can be repeated later.
                started = true;
                // A fresh subject for each start, so observers from an earlier start are not
                // reused.
                serviceSubject = new ConcurrentSubject<>();
                // Notifies onStart once every active sink has reported its service, within 20 seconds
                serviceSubject
                        .setTimeout(20L, TimeUnit.SECONDS)
                        .addObserver(new Observer() {
                            // Records that the combined onStart was sent, so a later timeout can
                            // be told apart from a real failure.
                            private boolean serverStarted = false;

                            @Override
                            public void call(Object o) {
                                ServiceInfoWrapper wrapper = (ServiceInfoWrapper) o;
                                Logger.d(TAG, "call: serviceId:" + wrapper.serviceId
                                        + ", serverInfo:" + wrapper.serverInfo);
                                Logger.d(TAG, "call: mCachedService.size():" + mCachedServices.size()
                                        + ", castSinkMap.size():" + castSinkMap.size());
                                // Completes when every active sink has reported; with BDLink and
                                // BDDLNA active, the first report makes the size 1 of 2 and does
                                // nothing, the second makes 2 of 2 and sends onStart.
                                if (mCachedServices.size() == castSinkMap.size()) {
                                    serverStarted = true;
                                    // The service id and info reported to the caller are those of
                                    // the report that completed the set, with all cached services
                                    // attached.
                                    ServiceInfo2 serviceInfo = wrapper.serverInfo;
                                    serviceInfo.setCachedServices(mCachedServices);
                                    mCachedServices.clear();
                                    Logger.d(TAG, "will notify onStart");
                                    serviceListener.onStart(wrapper.serviceId, serviceInfo);
                                    // After the combined onStart the subject is disposed and
                                    // emptied, so further reports reach no observer.
                                    serviceSubject.dispose();
                                    serviceSubject.clearObservers();
                                }
                            }

                            @Override
                            public void exception(Exception e) {
                                // Only the timeout that follows a successful start is logged; no
                                // other exception is passed on to the caller.
                                if (serverStarted && e instanceof TimeoutException) {
                                    Logger.d(TAG, "timeout, startServer success, so no need handle it.");
                                }
                            }
                        });
                // Each sink's own listener, installed by setSinkListener, feeds its reported
                // service back into serviceSubject.
                for (String protocol : castSinkMap.keySet()) {
                    CastSink castSink = castSinkMap.get(protocol);
                    Logger.d(TAG, protocol + " startServer serviceName:" + serviceName);
                    castSink.startWithDeviceName(serviceName);
                }
        }

    }

    /**
     * Stops every active sink; sinks that were built but not activated are left alone.
     */
    public void stopServer() {
        if (!started) {
            Logger.d(TAG, "stopServer, service not start");
            return;
        }
        Logger.d(TAG, "stopServer, castSinkMap size:" + castSinkMap.size());
        // Stops the sinks in castSinkMap at the time of the call, which are the ones startServer
        // started unless bind ran again in between.
        for (String protocol : castSinkMap.keySet()) {
            CastSink castSink = castSinkMap.get(protocol);
            Logger.d(TAG, protocol + " stopServer");
            castSink.stop();
        }
        // Clearing the flag lets the next startServer build a new subject and start the sinks
        // again.
        started = false;
        Logger.d(TAG, "stopServer out");
    }

    /**
     * Releases every built sink exactly once, whether or not it was active.
     */
    public void unBindSdk() {
        Logger.d(TAG, "unBindSdk");
        // The active sinks, those in castSinkMap, are released first, then the other initialised sinks.
        for (String protocol : castSinkMap.keySet()) {
            CastSink castSink = castSinkMap.get(protocol);
            Logger.d(TAG, protocol + " destroy");
            castSink.release();
        }
        // Skips sinks already released by the first loop, found by comparing against the values in
        // castSinkMap.
        for (CastSink castSink : new CastSink[]{bdLinkSink, bdDlnaSink, airPlaySink, byteLinkSink}) {
            if (castSink != null && !castSinkMap.containsValue(castSink)) {
                castSink.release();
            }
        }
    }

    /**
     * Wraps the listener of each sink active at the time of the call, so it must be called after
     * bind has filled castSinkMap; sinks activated later get no wrapper.
     */
    public void setSinkListener(final ServerCallback listener) {
        serviceListener = listener;
        for (String protocol : castSinkMap.keySet()) {
            CastSink castSink = castSinkMap.get(protocol);
            // The wrapper passes error, cast and connection events straight to the caller but
            // routes onStart through the cache and subject.
            castSink.setServerListener(new ServerCallback() {
                @Override
                public void onStart(int serviceId, ServiceInfo2 serviceInfo) {
                    // Each service is reported only once
                    if (mCachedServices.containsKey(serviceInfo.key)) {
                        Logger.d(TAG, "onStart, dup key:" + serviceInfo.key + ", serviceInfo:" + serviceInfo);
                        return;
                    }
                    Logger.d(TAG, "onStart serviceId:" + serviceId + ", serverInfo:" + serviceInfo);
                    // The service is cached before the subject is notified so the observer's size
                    // check already counts it.
                    ServiceInfoWrapper wrapper = new ServiceInfoWrapper(serviceInfo, serviceId);
                    mCachedServices.put(serviceInfo.key, wrapper);
                    // Notifies whichever subject serviceSubject holds now, which is the one
                    // created by the latest startServer or, before that, by bindSdk.
                    serviceSubject.notifyObserver(new ServiceInfoWrapper(serviceInfo, serviceId));
                }

                @Override
                public void onStop(int serviceId) {
                    Logger.d(TAG, "onStop: serviceId:" + serviceId);
                }

                @Override
                public void onError(int serviceId, int errorNo, int errorCode) {
                    // Events are dropped when the caller passed a null listener.
                    if (listener != null) {
                        Logger.d(TAG, "onError id:" + serviceId
                                + ", what:" + errorNo + ", extra:" + errorCode);
                        listener.onError(serviceId, errorNo, errorCode);
                    }
                }

                @Override
                public void onCast(int serviceId, CastInfo2 play) {
                    if (listener != null) {
                        Logger.d(TAG, "onCast id:" + serviceId + ", castInfo:" + play
                                + ", gitInfo:683.cfa3295");
                        // Forwards the cast request unchanged with the reporting sink's service
                        // id.
                        listener.onCast(serviceId, play);
                    }
                }

                @Override
                public void onConnect(int serviceId, ClientInfo2 client) {
                    if (listener != null) {
                        Logger.d(TAG, "onConnect id:" + serviceId + ", ClientInfo:" + client
                                + ", gitInfo:683.cfa3295");
                        listener.onConnect(serviceId, client);
                    }
                }

                @Override
                public void onDisconnect(int serviceId, ClientInfo2 client) {
                    if (listener != null) {
                        Logger.d(TAG, "onDisconnect id:" + serviceId + ", ClientInfo:" + client
                                + ", gitInfo:683.cfa3295");
                        listener.onDisconnect(serviceId, client);
                    }
                }
            });
        }
    }

    /**
     * Requests the sink protocol config and activates the configured sinks.
     *
     * @param context
     * @param appId
     * @param listener
     */
    private void handleModulePriority(final Context context, final String appId, final BindCallback listener) {
        // Called only after network auth succeeded; activates protocols from the network config
        // when the cached path has not already verified the bind.
        Logger.d(TAG, "handleModulePriority appId:" + appId + ", listener:" + listener);
        // The token set by AuthManager during the auth request is sent with the config request.
        configManager.requestConfig(appId,"sink",AuthManager.token,new ConfigManager.IConfigListener() {
                    @Override
                    public void onSinkConfig(List<String> links, List<String> mirrors) {
                        Logger.d(TAG, "onSinkConfig links:" + links + ", mirrors:" + mirrors);
                        // A null link list leaves the stored config untouched and sends no
                        // callback once the bind is already verified.
                        if (links == null && AuthManager.verify) {
                            return;
                        }
                        // A non-null link list is stored together with the auth flag, so the next
                        // bind can use it through preHandleAuth.
                        if (links != null) {
                            PreferenceUtils.setAuthAndConfig(context, true, links, mirrors);
                        }

                        // When the cache already verified the bind, the fresh config is stored but
                        // the sinks already active stay as they are until the next bind.
                        if (!AuthManager.verify) {
                            // Activation needs at least one link or mirror protocol; both lists
                            // null or empty goes to the failure branch.
                            if ((links != null && links.size() > 0) || (mirrors != null && mirrors.size() > 0)) {
                                AuthManager.verify = true;
                                // protocols holds the links list itself, so the mirrors are
                                // appended to it and filterBySwitch removes entries from it.
                                protocols = links != null ? links : new ArrayList<String>();
                                if (mirrors != null) {
                                    protocols.addAll(mirrors);
                                }

                                filterBySwitch(context);

                                applyProtocolPriority();
                                Logger.d(TAG, "net request get protocols: " + protocols);
                                taskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.d(TAG, "net request get config success callback, bind sdk info listener size:" + sdkInfoListeners.size());
                                        if (listener != null) {
                                            listener.onBindCallback(true);
                                        }
                                        for (SdkInfoListener item : sdkInfoListeners) {
                                            item.onSuccess();
                                        }
                                    }
                                });
                            } else {
                                // No protocols in the config: reports BindCallback false and code
                                // 10004 to each SdkInfoListener.
                                taskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.d(TAG, "onBindCallback false");
                                        if (listener != null) {
                                            listener.onBindCallback(false);
                                        }
                                        Logger.d(TAG, "bind sdk info listener fail ERROR_CONFIG_FAILURE list:" + sdkInfoListeners.size());
                                        for (SdkInfoListener item : sdkInfoListeners) {
                                            item.onFailure(10004, "", null);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Source config is not used by the sink side.
                    @Override
                    public void onSourceConfig(List<String> links, List<String> mirrors) {

                    }
                });
    }

    /**
     * Adds to castSinkMap without removing anything, so it relies on bindSdk having cleared the
     * map first.
     */
    private void applyProtocolPriority(){
        /*
         * Puts the sink of every configured protocol into castSinkMap, keyed by protocol.
         */
        if (protocols != null && protocols.size() > 0) {
            for (String protocol : protocols) {
                // Empty entries are skipped with a warning instead of stopping the loop.
                if (TextUtils.isEmpty(protocol)) {
                    Logger.w(TAG, "castSinkMap:handleModulePriorityImpl protocol empty, protocols:" + protocols);
                    continue;
                }
                // Names with no case here, including LeLink, and protocols whose sink was not
                // built are ignored; duplicates just put the same sink again under the same key.
                switch (protocol) {
                    case "BDAirPlay":
                        if (airPlaySink != null) {
                            castSinkMap.put("BDAirPlay", airPlaySink);
                        }
                        break;
                    case "BDLink":
                        if (bdLinkSink != null) {
                            castSinkMap.put("BDLink", bdLinkSink);
                        }
                        break;
                    case "BDDLNA":
                        if (bdDlnaSink != null) {
                            castSinkMap.put("BDDLNA", bdDlnaSink);
                        }
                        break;
                    case "ByteLink":
                        if (byteLinkSink != null) {
                            castSinkMap.put("ByteLink", byteLinkSink);
                        }
                        break;
                }
            }
        }
        Logger.d(TAG, "castSinkMap:" + castSinkMap.keySet());
    }

    // Drops the protocols whose cast switch is turned off
    private void filterBySwitch(final Context context) {
        // Each of the five switches is read separately, and a protocol is only removed when its
        // switch is off.
        if (!PreferenceUtils.getCastSwitch(context, "bdlink_sink")) {
            // List.remove(Object) drops only the first match, so the loop repeats until every
            // duplicate is gone, e.g. [BDLink, BDDLNA, BDLink] becomes [BDDLNA].
            while (protocols.contains("BDLink")) {
                protocols.remove("BDLink");
            }
            // Also removes an already active sink, so the switch holds even when called after the
            // map was filled.
            while (castSinkMap.containsKey("BDLink")) {
                castSinkMap.remove("BDLink");
            }
        }

        if (!PreferenceUtils.getCastSwitch(context, "bddlna_sink")) {
            while (protocols.contains("BDDLNA")) {
                protocols.remove("BDDLNA");
            }
            while (castSinkMap.containsKey("BDDLNA")) {
                castSinkMap.remove("BDDLNA");
            }
        }

        if (!PreferenceUtils.getCastSwitch(context, "bdairplay_sink")) {
            while (protocols.contains("BDAirPlay")) {
                protocols.remove("BDAirPlay");
            }
            while (castSinkMap.containsKey("BDAirPlay")) {
                castSinkMap.remove("BDAirPlay");
            }
        }

        if (!PreferenceUtils.getCastSwitch(context, "lelink_sink")) {
            while (protocols.contains("LeLink")) {
                protocols.remove("LeLink");
            }
            while (castSinkMap.containsKey("LeLink")) {
                castSinkMap.remove("LeLink");
            }
        }

        if (!PreferenceUtils.getCastSwitch(context, "bytelink_sink")) {
            while (protocols.contains("ByteLink")) {
                protocols.remove("ByteLink");
            }
            while (castSinkMap.containsKey("ByteLink")) {
                castSinkMap.remove("ByteLink");
            }
        }

    }

    /**
     * Turns multiple cast on or off for every active sink.
     *
     * @param isMultiple
     */
    public void setMultipleCast(boolean isMultiple) {
        // Only active sinks receive the setting; a sink activated later does not get it.
        Logger.d(TAG, "setMultipleCast isOpen:" + isMultiple);
        for (String protocol : castSinkMap.keySet()) {
            CastSink castSink = castSinkMap.get(protocol);
            castSink.setMultipleCast(isMultiple);
        }
    }

    /**
     * Passes the reverse control to every active sink.
     *
     * @param payload
     */
    public void setMultipleReverseControl(IMultipleReverseControl2 payload) {
        // The same control object is handed to every active sink.
        Logger.d(TAG, "setMultipleReverseControl IMultipleReverseControl:" + payload);
        for (String key : castSinkMap.keySet()) {
            CastSink sink = castSinkMap.get(key);
            sink.setMultipleReverseControl(payload);
        }
    }

    // Forwards mirror control to the control of every active sink
    private MirrorControl castCallbackProxy = new MirrorControl() {
        @Override
        public void startMirror(String uri, Context context, FrameLayout previewLayout) {
            // Forwards only to active sinks, by looking up each active key in castCallbackMap and
            // skipping sinks whose mirror control is null.
            for (String key : castSinkMap.keySet()) {
                MirrorControl callback = castCallbackMap.get(key);
                if (callback != null) {
                    callback.startMirror(uri, context, previewLayout);
                }
            }
        }

        @Override
        public void stopMirror(String uri, Context context, FrameLayout previewLayout) {
            for (String key : castSinkMap.keySet()) {
                MirrorControl callback = castCallbackMap.get(key);
                if (callback != null) {
                    callback.stopMirror(uri, context, previewLayout);
                }
            }
        }

        @Override
        public void pauseMirror(String uri, Context context, FrameLayout previewLayout) {
            for (String key : castSinkMap.keySet()) {
                MirrorControl callback = castCallbackMap.get(key);
                if (callback != null) {
                    callback.pauseMirror(uri, context, previewLayout);
                }
            }
        }

        @Override
        public void resumeMirror(String uri, Context context, FrameLayout previewLayout) {
            for (String key : castSinkMap.keySet()) {
                MirrorControl callback = castCallbackMap.get(key);
                if (callback != null) {
                    callback.resumeMirror(uri, context, previewLayout);
                }
            }
        }
    };

    /**
     * Returns the same proxy each time, so the set of sinks it reaches follows castSinkMap as it
     * changes.
     */
    public MirrorControl getMultipleCastCallback() {
        return castCallbackProxy;
    }

    // Forwards to the reverse callback of every registered sink
    public MultipleReverseCallback reverseCallbackProxy = new MultipleReverseCallback() {
        @Override
        public void notifyMultipleCast(String content, boolean isCast) {
            // Walks reverseCallbackMap rather than castSinkMap, so sinks that were built but are
            // not active are notified too.
            for (String key : reverseCallbackMap.keySet()) {
                MultipleReverseCallback callback = reverseCallbackMap.get(key);
                if (callback != null) {
                    callback.notifyMultipleCast(content, isCast);
                }
            }
        }
    };

    /**
     * Returns the single proxy shared by all callers.
     */
    public MultipleReverseCallback getMultipleReverseCallback() {
        return reverseCallbackProxy;
    }

    // Lets only the sink with the given key go on and tells all other sinks to stop
    public class ExecutionNotifier implements PreemptCallback {
        @Override
        public void notifyAllow(String preemptKey, ClientInfo2 client) {
            // Locks the notifier itself, which is shared by every sink, so two sinks preempting at
            // once are handled one after the other.
            synchronized (this) {
                if (notifyState == STATE_IDLE) {
                    // Every active sink other than the one named gets notifyPreempt(false) first;
                    // with BDLink and BDDLNA active and key BDDLNA, BDLink gets false, then BDDLNA
                    // gets true.
                    for (String key : castSinkMap.keySet()) {
                        CastSink sink = castSinkMap.get(key);
                        if (!TextUtils.equals(preemptKey, key)) {
                            Logger.d(TAG, "notify not allow execute:" + key);
                            sink.notifyPreempt(false, client);
                        }
                    }
                    Logger.d(TAG, "notify allow execute:" + preemptKey);
                    // If the key is not an active sink, no sink gets true and all active sinks
                    // have already been told false.
                    CastSink sink = castSinkMap.get(preemptKey);
                    if (sink != null) {
                        sink.notifyPreempt(true, client);
                    }
                }
            }
        }
    }
}
