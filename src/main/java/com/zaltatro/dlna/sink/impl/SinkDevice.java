/*
 * Acts as a UPnP media renderer built on the device description file MediaRenderer.xml in the
 * app's files directory, and turns incoming control actions into playback callbacks. Every action
 * enters through actionControlReceived and is dispatched by name in handleAction. A
 * SetAVTransportURI is only stored and offered to the preempt listener; the URI is applied when
 * notifyPreempt is later called with allow set to true. In single-client mode, commands go to the
 * IActionListener and are accepted only from the host whose URI was last applied. In multiple-cast
 * mode, commands go to IMultipleReverseControl under a per-IP client id, with CastInfo records
 * kept per host. Transport state changes leave as LastChange events queued on the Dispatcher, and
 * a 600 ms subject timeout starts playback on its own when no Play follows a new URI.
 */
package com.zaltatro.dlna.sink.impl;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.zaltatro.cast.common.Dispatcher;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.MD5;
import com.zaltatro.cast.common.StringUtil;
import com.zaltatro.cast.common.async.ConcurrentSubject;
import com.zaltatro.cast.common.async.Observer;
import com.zaltatro.cast.common.async.Subject;
import com.zaltatro.cast.common.cybergarage.upnp.Action;
import com.zaltatro.cast.common.cybergarage.upnp.Argument;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.StateVariable;
import com.zaltatro.cast.common.cybergarage.upnp.UPnP;
import com.zaltatro.cast.common.cybergarage.upnp.control.ActionListener;
import com.zaltatro.cast.common.cybergarage.upnp.control.QueryListener;
import com.zaltatro.cast.common.cybergarage.upnp.device.InvalidDescriptionException;
import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.dlna.sink.api.IActionListener;
import com.zaltatro.dlna.sink.api.IMultipleReverseControl;
import com.zaltatro.dlna.sink.api.IReverseControl;
import com.zaltatro.dlna.sink.api.IServerListener;
import com.zaltatro.dlna.sink.api.MediaType;
import com.zaltatro.dlna.sink.didl.DIDL;
import com.zaltatro.dlna.sink.didl.DIDLParse;
import com.zaltatro.cast.common.NetworkUtil;
import com.zaltatro.cast.common.PreferenceUtils;
import com.zaltatro.dlna.sink.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Serves as both the action and the query listener for itself, so every control request sent to
 * this device arrives in this class.
 */
public class SinkDevice extends Device implements ActionListener, QueryListener {
    private static final String TAG = "SinkDevice";


    /**
     * UPnP class prefixes compared with startsWith, so a subclass such as
     * object.item.audioItem.musicTrack still counts as audio.
     */
    private static final String AUDIO = "object.item.audioItem";

    private static final String VIDEO = "object.item.videoItem";

    private static final String IMAGE = "object.item.imageItem";

    private static final String ARTICLE = "object.item.articleItem";

    private static final String AV_TRANSPORT = "urn:upnp-org:serviceId:AVTransport";

    /**
     * Equals Integer.MAX_VALUE written as text; GetPositionInfo puts it in RelCount and AbsCount.
     */
    public static final String NOT_IMPLEMENTED_I4 = "2147483647";

    /**
     * Fixed value that GetMediaInfo writes to RecordMedium and WriteStatus.
     */
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    /**
     * Per-client URI data keyed by getClientId. Entries are added only in notifyPreempt's
     * multiple-cast branch, and a client's entry is replaced when that client's next URI is
     * accepted. GetPositionInfo, GetMediaInfo and GetTransportInfo read it.
     */
    private HashMap<String, MultipleUrlData> multipleURI = new HashMap<>();


    /**
     * Last decision passed to notifyPreempt; it stays false until the first call. Single-client
     * Play, Pause, Stop, Seek, SetVolume, GetVolume and the position and media queries do nothing
     * while it is false.
     */
    private boolean allow;

    /**
     * Stays at the previous value when a new URI's class matches none of the four prefixes; it is
     * not reset to VIDEO.
     */
    private MediaType mediaType = MediaType.VIDEO;

    private IReverseControl reverseControl;

    private IMultipleReverseControl multipleReverseControl;

    private IServerListener serverListener;

    private IActionListener deviceListener;

    /**
     * Most recent SetAVTransportURI action. Each new one overwrites it, so a later notifyPreempt
     * applies whichever URI request arrived last, not the one the preempt prompt was raised for.
     */
    private Action currentSetURIAction;

    /**
     * Set by both URI paths; it is the TrackURI and CurrentURI fallback for single-client queries
     * and for clients without an entry in multipleURI.
     */
    private String currentURI;

    /**
     * Host whose URI was last applied. It starts empty, so host-checked single-client commands are
     * dropped until some URI has been accepted.
     */
    private String currentRequestHostAddress = "";

    private IPreemptListener preemptListener;

    /**
     * Chooses between the per-client branches (true) and the single-client branches (false) in
     * every handler.
     */
    private boolean isMultipleCast = false;

    private Context context;

    /**
     * Maps a client IP to the client id created for it on first sight, so each IP keeps one id for
     * the life of this object.
     */
    private Map<String, String> multipleCastMap = new HashMap<>();

    /**
     * CastInfo per request host (address without port), reported to the server listener.
     * Concurrent because the automatic play on timeout can run handlePlay off the action thread.
     */
    private Map<String, CastInfo> multipleCastInfo = new ConcurrentHashMap<>();

    /**
     * True after start and false after stop; nothing else in this class changes it.
     */
    private boolean mServiceStarted = false;

    /**
     * Time of the last play callback that was forwarded. GetTransportInfo reports PLAYING for 500
     * ms after it.
     */
    private long lastPlayTime = 0;

    /**
     * Order matters here: context must be assigned before getDeviceUDN reads preferences, and the
     * AVTransport service must already exist from the parsed description before initStateVariable
     * sets its variables. The play subject is created last but before start, so it is ready when
     * the first action arrives.
     */
    public SinkDevice(Context context) throws InvalidDescriptionException {
        super(context.getFilesDir().getAbsolutePath() + "/MediaRenderer.xml");
        this.context = context;
        UPnP.setEnable(9);
        // The UDN is persisted, so the renderer keeps the same identity across restarts instead of
        // appearing as a new device each time.
        setUDN(getDeviceUDN());
        setLeaseTime(10);
        initListener();
        initStateVariable();
        mPlaySubject = new ConcurrentSubject<>();
    }

    public void setDeviceName(String name) {
        setFriendlyName(name);
    }

    public void setReverseControl(IReverseControl reverseControl) {
        this.reverseControl = reverseControl;
    }

    private String getDeviceNumber() {
        String ip = null;
        List<String> list = NetworkUtil.getLocalIpAddr();
        if (list != null && list.size() > 0) {
            ip = list.get(0);
        }
        if (ip != null) {
            String [] arrays = ip.split("\\.");
            if (arrays != null && arrays.length > 0) {
                return arrays[arrays.length - 1];
            }
        }
        return "";
    }


    public void setDeviceListener(IActionListener deviceListener){
        this.deviceListener = deviceListener;
    }

    public void setPreemptListener(IPreemptListener preemptListener) {
        this.preemptListener = preemptListener;
    }

    public void setMultipleCast(boolean multipleCast) {
        this.isMultipleCast = multipleCast;
    }

    public void setMultipleReverseControl(IMultipleReverseControl multipleReverseControl) {
        this.multipleReverseControl = multipleReverseControl;
    }

    public void setServerListener(IServerListener serverListener) {
        this.serverListener = serverListener;
    }

    /**
     * Completes the handshake opened by SetAVTransportURI. With allow true, the stored URI action
     * is applied: per client in multiple-cast mode, otherwise as the single current media. With
     * allow false, the matching multi-cast record is reported stopped, and a STOPPED transport
     * event is sent in both modes.
     */
    public void notifyPreempt(boolean allow, ClientInfo clientInfo) {
        Logger.d(TAG, "notifyPreempt, allow:" + allow + ", clientInfo:" + clientInfo);
        this.allow = allow;
        if (allow) {
            if (isMultipleCast) {
                Logger.i(TAG, "notifyPreempt, multipleSetAVTransportURI");
                // Returns null when there is no pending action, the metadata does not parse, or it
                // has no UPnP class; nothing is stored in those cases.
                MultipleUrlData data = multipleSetAVTransportURI();
                if (data != null) {
                    // Keyed by the client id of the same action the data came from, so later
                    // queries from that IP find it.
                    multipleURI.put(getClientId(currentSetURIAction), data);
                }
            } else {
                Logger.i(TAG, "notifyPreempt, handleSetAVTransportURI");
                handleSetAVTransportURI();
            }
        } else {
            if (isMultipleCast) {
                // The entry whose host key equals the client ip is reported stopped and
                // removed. Without a serverListener the entry stays.
                Iterator<Map.Entry<String, CastInfo>> iterator = multipleCastInfo.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, CastInfo> entry = iterator.next();
                    Logger.i(TAG, "notifyPreempt, key:" + entry.getKey() + ", ip:" + clientInfo.ip);
                    // Matches only when the CastInfo key, which is the request host, equals the ip
                    // the preempt listener received. That ip came from the same
                    // getRequestHostAddress in handleAction.
                    if (entry.getKey().equals(clientInfo.ip)) {
                        String key = entry.getKey();
                        CastInfo castInfo = entry.getValue();
                        if (serverListener != null) {
                            Logger.w(TAG, "notifyPreempt, infoType:" + castInfo.infoType);
                            castInfo.infoType = 102;
                            castInfo.stopInfo = new CastInfo.StopInfo(1, 101);
                            Logger.i(TAG, "notifyPreempt, onCast stop:" + castInfo);
                            serverListener.onCast(1, castInfo);
                            multipleCastInfo.remove(key);
                        }
                        break;
                    }
                }
            }
            Logger.i(TAG, "notifyPreempt, send to stop");
            // Sent even in multiple-cast mode when no record matched, so every subscriber sees
            // STOPPED.
            setState("STOPPED");
        }
    }

    /**
     * Initial AVTransport values in place before any event goes out. TransportState begins as
     * STOPPED and CurrentTrack as 0.
     */
    private void initStateVariable() {
        getService(AV_TRANSPORT).getStateVariable("LastChange").setValue("");
        getService(AV_TRANSPORT).getStateVariable("TransportState").setValue("STOPPED");
        getService(AV_TRANSPORT).getStateVariable("TransportStatus").setValue("OK");
        getService(AV_TRANSPORT).getStateVariable("TransportPlaySpeed").setValue("1");
        getService(AV_TRANSPORT).getStateVariable("CurrentTrack").setValue("0");
    }

    private void initListener() {
        setActionListener(this);
        setQueryListener(this);
    }


    /**
     * Records the started flag before delegating, so it is already true while the base class
     * brings the device up.
     */
    @Override
    public boolean start() {
        mServiceStarted = true;
        Logger.d(TAG, "start()");
        return super.start();
    }

    @Override
    public boolean stop() {
        mServiceStarted = false;
        Logger.d(TAG, "stop()");
        return super.stop();
    }

    @Override
    public boolean actionControlReceived(Action action) {
        handleAction(action);
        return true;
    }

    @Override
    public boolean queryControlReceived(StateVariable variable) {
        variable.setSendEvents(true);
        return true;
    }

    /**
     * Carries Play actions to the observer that subscribePlayEvent registers after each
     * SetAVTransportURI.
     */
    private ConcurrentSubject<Action> mPlaySubject;


    /**
     * Synchronized because it runs both on the action path and from the subject's timeout
     * callback. Speed defaults to 1.0 when the argument is empty or is not a number; for example,
     * "2" gives 2.0f and "abc" keeps 1.0f.
     */
    private synchronized void handlePlay(Action action) {
        String speedStr = action.getArgumentValue("Speed");
        float speed = 1.0f;
        try {
            if (!TextUtils.isEmpty(speedStr)) {
                speed = Float.valueOf(speedStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (isMultipleCast) {
            Logger.d(TAG, "handlePlay, multiple Play clientId:" + getClientId(action) + ",speed:" + speed);
            if (serverListener != null) {
                String hostAddrss = getRequestHostAddress(action);
                if (!TextUtils.isEmpty(hostAddrss) && multipleCastInfo.containsKey(hostAddrss)) {
                    CastInfo castInfo = multipleCastInfo.get(hostAddrss);
                    Logger.d(TAG, "handlePlay, current play state:" + castInfo.infoType);
                    // A multi-cast record moves to infoType 101 only from 100, set when the URI
                    // was accepted, or from 107, set by Pause. This keeps a repeated Play from
                    // reporting the cast again.
                    if (castInfo.infoType == 100 || castInfo.infoType == 107) {
                        castInfo.infoType = 101;
                        serverListener.onCast(1, castInfo);
                        Logger.d(TAG, "handlePlay, onCast:" + castInfo + ",multipleCastInfo:" + multipleCastInfo);

                        if (multipleReverseControl != null) {
                            multipleReverseControl.onPlay(getClientId(action), speed);
                            // Recorded only when the play callback actually fired, so the 500 ms
                            // PLAYING window in GetTransportInfo follows real play requests.
                            lastPlayTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        } else {
            if (deviceListener != null) {
                if (allow) {
                    deviceListener.onPlay(speed);
                    lastPlayTime = System.currentTimeMillis();
                }
            }
        }
        // The PLAYING event is sent in every case, including when no callback fired because allow
        // was false or the record was missing.
        setState("PLAYING");
    }

    /**
     * Synchronized like handlePlay, so a stop cannot interleave with an automatic play triggered
     * by the timeout.
     */
    private synchronized void handleStop(Action action) {
        if (isMultipleCast) {
            // A client the control already reports as STOPPED is ignored, so it gets no second
            // stop report or callback.
            if (multipleReverseControl != null && multipleReverseControl.getPlayState(getClientId(action)).equals("STOPPED")) {
                return;
            }
            if (serverListener != null) {
                String hostAddrss = getRequestHostAddress(action);
                if (!TextUtils.isEmpty(hostAddrss) && multipleCastInfo.containsKey(hostAddrss)) {
                    CastInfo castInfo = multipleCastInfo.get(hostAddrss);
                    // The record is removed only from infoType 101. From any other state it stays
                    // in the map, but it is still marked 102 and reported as stopped below.
                    if (castInfo.infoType == 101) {
                        multipleCastInfo.remove(hostAddrss);
                    } else {
                        Logger.w(TAG, "actionStop, infoType:" + castInfo.infoType);
                    }
                    castInfo.infoType = 102;
                    castInfo.stopInfo = new CastInfo.StopInfo(1, 102);
                    serverListener.onCast(1, castInfo);
                    Logger.d(TAG, "server stop cast info:" + castInfo + ",multipleCastInfo:" + multipleCastInfo);
                }
            }
            if (multipleReverseControl != null) {
                Logger.d(TAG, "multiple stop clientId:" + getClientId(action));
                multipleReverseControl.onStop(getClientId(action));
            }
        } else if (deviceListener != null) {
            if (allow) {
                // A Stop from a host other than the one whose URI is playing is dropped, so one
                // controller cannot stop another controller's media.
                if (!isCurrentRequestHostAddress(action)) {
                    return;
                }
                setState("STOPPED");
                deviceListener.onStop();
            }
        }
    }

    /**
     * With atTime set, the observer gets a 600 ms timeout. A Play within that time reaches call
     * and disposes the subject. Otherwise exception receives a TimeoutException and handlePlay
     * runs with the SetAVTransportURI action, where speed falls back to 1.0 if that action's Speed
     * value is empty.
     */
    private void subscribePlayEvent(final Action urlAction, boolean atTime) {
        Logger.d(TAG, "subscribePlayEvent, needTimeout:" + atTime);
        Subject subject = mPlaySubject;
        if (atTime) {
            subject = subject.setTimeout(600, TimeUnit.MILLISECONDS);
        }
        subject.addObserver(new Observer<Action>() {
            @Override
            public void call(Action action) {
                if (action.getName().equals("Play")) {
                    Logger.d(TAG, "revieve play, no need handle it");
                    mPlaySubject.dispose();
                }
            }

            @Override
            public void exception(Exception ex) {
                if (ex instanceof TimeoutException) {
                    Logger.d(TAG, "timeout, after seturl, default play it");
                    handlePlay(urlAction);
                }
            }
        });
    }

    /**
     * The name checks are separate ifs, and each name matches at most one block. A return inside
     * any block ends the whole method, which also skips any events or fixed arguments written
     * after it in that block.
     */
    private void handleAction(Action action) {
        String name = action.getName();
        Logger.d(TAG, "handleAction action:" + action);
        // The URI is not applied here. It waits for notifyPreempt, so without a preempt listener
        // nothing calls the apply step from this path.
        if (name.equals("SetAVTransportURI")) {
            currentSetURIAction = action;
            if (preemptListener != null) {
                ClientInfo clientInfo = new ClientInfo();
                String hostAddrss = getRequestHostAddress(action);
                if (!TextUtils.isEmpty(hostAddrss)) {
                    clientInfo.ip = hostAddrss;
                }
                preemptListener.onPreempt(clientInfo);
            }
            // Clearing first removes the observer left by an earlier URI, so only the newest URI
            // can trigger an automatic play.
            mPlaySubject.clearObservers();
            subscribePlayEvent(action, true);

        }
        if (name.equals("Play")) {
            // A Play received after SetAVTransportURI cancels the pending automatic play
            Logger.d(TAG, "receive Play action, notify Play");
            // Notifying before handlePlay disposes the pending timeout observer, so the same media
            // is not started a second time by the timeout.
            mPlaySubject.notifyObserver(action);
            handlePlay(action);
        }

        // In multiple-cast mode the record moves to 107, which handlePlay accepts as a state it
        // can resume from.
        if (name.equals("Pause")) {
            Logger.d(TAG, "receive action Pause");
            if (isMultipleCast && multipleReverseControl != null) {
                Logger.d(TAG, "multiple pause clientId:" + getClientId(action));
                String hostAddrss = getRequestHostAddress(action);
                if (!TextUtils.isEmpty(hostAddrss) && multipleCastInfo.containsKey(hostAddrss)) {
                    CastInfo castInfo = multipleCastInfo.get(hostAddrss);
                    castInfo.infoType = 107;
                    Logger.d(TAG, "pause, set castinfo state to paused:" + castInfo.infoType);
                }
                multipleReverseControl.onPause(getClientId(action));
            } else {
                if (deviceListener != null) {
                    if (allow) {
                        if (!isCurrentRequestHostAddress(action)) {
                            // This return also skips the PAUSED_PLAYBACK event below, so a
                            // rejected host causes no state change at all.
                            return;
                        }
                        setState("PAUSED_PLAYBACK");
                        deviceListener.onPause();
                    }
                }
            }
            // Sent in multiple-cast mode too, and in single mode even when allow is false.
            sendEvent("TransportState", "PAUSED_PLAYBACK");
        }

        if (name.equals("Stop")) {
            Logger.d(TAG, "receive action Stop");
            handleStop(action);
        }

        // PAUSED_PLAYBACK is announced before the seek is checked, so it goes out even when the
        // seek is dropped for allow or host.
        if (name.equals("Seek")) {
            setState("PAUSED_PLAYBACK");
            Logger.d(TAG, "receive action Seek");
            String unit = action.getArgumentValue("Unit");
            String target = action.getArgumentValue("Target");
            Logger.d(TAG, "Seek unit:" + unit + ", target:" + target);
            Logger.d(TAG, "deviceListener:" + deviceListener);
            if (isMultipleCast && multipleReverseControl != null) {
                Logger.d(TAG, "multipl seek clientId:" + getClientId(action) + ",position:" + Utils.changeToTimestamp(target));
                // Target is converted by Utils.changeToTimestamp before forwarding. The third
                // argument is always 0 here, and Unit is only logged.
                multipleReverseControl.onSeek(getClientId(action), Utils.changeToTimestamp(target), 0);
            } else {
                if (deviceListener != null) {
                    if (allow) {
                        if (!isCurrentRequestHostAddress(action)) {
                            return;
                        }
                        deviceListener.onSeek(Utils.changeToTimestamp(target));
                    }
                }
            }

        }

        // Each branch fills the position fields from its own source. If neither branch applies,
        // only RelCount and AbsCount are set.
        if (name.equals("GetPositionInfo")) {
            Logger.d(TAG, "receive action GetPositionInfo");
            if (!isMultipleCast && reverseControl != null && allow) {
                try {
                    long duration = reverseControl.getDuration();
                    // Durations above 24 hours (86,400,000 ms) or below zero are reported as 0.
                    // For example, 90,000,000 becomes 0 and is formatted by Utils.changeToTime.
                    if (duration > 24 * 3600 * 1000 || duration < 0) {
                        duration = 0;
                    }
                    String durationStr = Utils.changeToTime(duration);
                    if (TextUtils.isEmpty(durationStr)) {
                        // Leaving here also skips RelCount and AbsCount, so the response carries
                        // only what was set before this point.
                        return;
                    } else {
                        action.setArgumentValue("TrackDuration", durationStr);
                    }
                    long currentPosition = reverseControl.getCurrentPosition();
                    // Only the upper bound applies to the position; a negative value is passed to
                    // Utils.changeToTime unchanged.
                    if (currentPosition > 24 * 3600 * 1000) {
                        currentPosition = 0;
                    }
                    String currentTime = Utils.changeToTime(currentPosition);
                    Logger.d(TAG, "GetPositionInfo duration:" + duration + ", duration:" + durationStr + ", currentPosition:" + currentPosition + ", relTime:" + currentTime);
                    action.getArgument("RelTime").setValue(currentTime);
                    action.getArgument("AbsTime").setValue(currentTime);

                    // Track and TrackMetaData are copied from their related state variables, since
                    // no other code in this class writes them.
                    String track = action.getArgument("Track").getRelatedStateVariable().getValue();
                    action.getArgument("Track").setValue(track);
                    String trackMetadata = action.getArgument("TrackMetaData").getRelatedStateVariable().getValue();
                    action.getArgument("TrackMetaData").setValue(trackMetadata);
                    action.setArgumentValue("TrackURI", currentURI);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            } else if (isMultipleCast && multipleReverseControl != null) {
                try {
                    long duration = multipleReverseControl.getDuration(getClientId(action));
                    if (duration > 24 * 3600 * 1000 || duration < 0) {
                        duration = 0;
                    }
                    String durationStr = Utils.changeToTime(duration);
                    if (TextUtils.isEmpty(durationStr)) {
                        return;
                    } else {
                        action.setArgumentValue("TrackDuration", durationStr);
                    }
                    long currentPosition = multipleReverseControl.getCurrentPosition(getClientId(action));
                    if (currentPosition > 24 * 3600 * 1000) {
                        currentPosition = 0;
                    }
                    String currentTime = Utils.changeToTime(currentPosition);
                    Logger.d(TAG, "GetPositionInfo duration:" + duration + ", duration:" + durationStr + ", currentPosition:" + currentPosition + ", relTime:" + currentTime);
                    action.getArgument("RelTime").setValue(currentTime);
                    action.getArgument("AbsTime").setValue(currentTime);

                    String track = action.getArgument("Track").getRelatedStateVariable().getValue();
                    action.getArgument("Track").setValue(track);
                    String trackMetadata = action.getArgument("TrackMetaData").getRelatedStateVariable().getValue();
                    action.getArgument("TrackMetaData").setValue(trackMetadata);
                    // Uses the URI this client set, and falls back to the shared currentURI when
                    // the client has no stored entry.
                    MultipleUrlData urlData = multipleURI.get(getClientId(action));
                    if (urlData != null) {
                        action.setArgumentValue("TrackURI", urlData.url);
                    } else {
                        action.setArgumentValue("TrackURI", currentURI);
                    }
                    Logger.d(TAG, "multiple get position info clientId:" + getClientId(action));
                } catch (IllegalStateException e){
                    e.printStackTrace();
                }
            }

            action.getArgument("RelCount").setValue(NOT_IMPLEMENTED_I4);
            action.getArgument("AbsCount").setValue(NOT_IMPLEMENTED_I4);
        }

        if (name.equals("GetMediaInfo")) {
            Logger.d(TAG, "receive action GetMediaInfo");
            // The duration goes out without the 24-hour clamp used in GetPositionInfo. CurrentURI,
            // InstanceID and metadata are written only when this client has stored URI data.
            if (isMultipleCast && multipleReverseControl != null) {
                try {
                    action.setArgumentValue("MediaDuration", Utils.changeToTime(multipleReverseControl.getDuration(getClientId(action))));
                    MultipleUrlData urlData = multipleURI.get(getClientId(action));
                    if (urlData != null) {
                        action.setArgumentValue("CurrentURI", urlData.url);
                        action.setArgumentValue("InstanceID", urlData.instanceID);
                        action.setArgumentValue("CurrentURIMetaData", urlData.urlMetaInfo);
                    }
                    Logger.d(TAG, "multiple get media info clientId:" + getClientId(action));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else if (allow && reverseControl != null) {
                action.setArgumentValue("CurrentURI", currentURI);
                try {
                    action.setArgumentValue("MediaDuration", Utils.changeToTime(reverseControl.getDuration()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            //这两个参数不支持，直接填写固定值
            action.setArgumentValue("RecordMedium", NOT_IMPLEMENTED);
            action.setArgumentValue("WriteStatus", NOT_IMPLEMENTED);
        }

        if (name.equals("GetTransportInfo")) {
            Logger.d(TAG, "receive action GetTransportInfo");
            String playState = "STOPPED";
            // Computed up front because it is needed both for the play-state query and for the
            // multipleURI lookup below.
            String clientId = getClientId(action);
            if (isMultipleCast && multipleReverseControl != null) {
                Logger.d(TAG, "multiple get transport info clientId:" + clientId);
                playState = multipleReverseControl.getPlayState(clientId);
            } else if (isCurrentRequestHostAddress(action) && allow) {
                if (reverseControl != null) {
                    playState = reverseControl.getPlayState();
                }
            }

            // Report PLAYING for a short while after a play request
            if (System.currentTimeMillis() - lastPlayTime < 500) {
                playState = "PLAYING";
            }

            // multipleURI is filled only by the multiple-cast path, so in single mode this lookup
            // finds data only if an entry was stored while multiple-cast was enabled.
            MultipleUrlData urlData = multipleURI.get(clientId);
            // A stopped audio item is reported as PAUSED_PLAYBACK
            if (playState.equals("STOPPED") && urlData != null && urlData.mimeType == 101) {
                playState = "PAUSED_PLAYBACK";
            }
            action.getArgument("CurrentTransportState").setValue(playState);

            // CurrentTransportStatus and CurrentSpeed are copied from their related state
            // variables only when the action declares them.
            Argument status = action.getArgument("CurrentTransportStatus");
            if (status != null) {
                String statusValue = status.getRelatedStateVariable().getValue();
                action.getArgument("CurrentTransportStatus").setValue(statusValue);
            }

            Argument speed = action.getArgument("CurrentSpeed");
            if (speed != null) {
                String speedValue = speed.getRelatedStateVariable().getValue();
                action.getArgument("CurrentSpeed").setValue(speedValue);
            }
        }

        if (name.equals("SetVolume")) {
            // The desired volume is forwarded unscaled to whichever listener applies.
            int value = action.getArgumentIntegerValue("DesiredVolume");
            Logger.d(TAG, "receive action SetVolume value:" + value);
            if (isMultipleCast && multipleReverseControl != null) {
                Logger.d(TAG, "multiple set volume clientId:" + getClientId(action) + ",desiredVolume:" + value);
                multipleReverseControl.onVolume(getClientId(action), value);
            } else {
                if (deviceListener != null) {
                    if (allow) {
                        if (!isCurrentRequestHostAddress(action)) {
                            return;
                        }
                        deviceListener.onVolume(value);
                    }
                }
            }

        }

        if (name.equals("GetVolume")) {
            Logger.d(TAG, "receive action GetVolume multiple cast:" + isMultipleCast + ",allow:" + allow);
            if (isMultipleCast) {
                int volume = -1;
                if (multipleReverseControl != null) {
                    volume = multipleReverseControl.getVolume(getClientId(action));
                }
                // -1 from the multi control means it has no value for this client, so the system
                // music stream level is used instead, scaled to 0–100.
                if (volume == -1) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Integer arithmetic truncates; for example, level 7 of a maximum of 15 gives
                    // 7*100/15 = 46.
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
                    Logger.d(TAG, "receive action GetVolume value:" + currentVolume);
                    action.getArgument("CurrentVolume").setValue(currentVolume);
                } else {
                    action.getArgument("CurrentVolume").setValue(volume);
                }
            } else {
                // Single mode reports the system volume only while allow is true, and it does not
                // check the request host.
                if (allow) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
                    Logger.d(TAG, "receive action GetVolume value:" + currentVolume);
                    action.getArgument("CurrentVolume").setValue(currentVolume);
                }
            }
        }

        if (name.equals("GetVolumeDBRange")) {
            if (allow) {
                //音量范围
            }
        }

        if (name.equals("GetProtocolInfo")) {
            Logger.d(TAG, "GetProtocolInfo ");
            // Fixed list of http-get protocol entries of the form http-get:*:<mime type>:*, which
            // the Sink argument returns for every request. The Source argument is not set.
            action.getArgument("Sink").setValue("http-get:*:image/x-ycbcr-yuv420:*," +
                    "http-get:*:image/x-xpixmap:*," +
                    "http-get:*:image/x-xfig:*," +
                    "http-get:*:image/x-xbm:*," +
                    "http-get:*:image/x-xbitmap:*," +
                    "http-get:*:image/x-wmf:*," +
                    "http-get:*:image/x-windows-bmp:*," +
                    "http-get:*:image/x-rgb:*," +
                    "http-get:*:image/x-quicktime:*," +
                    "http-get:*:image/x-psd:*," +
                    "http-get:*:image/x-portable-pixmap:*," +
                    "http-get:*:image/x-portable-graymap:*," +
                    "http-get:*:image/x-portable-bitmap:*," +
                    "http-get:*:image/x-portable-anymap:*," +
                    "http-get:*:image/x-png:*," +
                    "http-get:*:image/x-pict:*," +
                    "http-get:*:image/x-photoshop:*," +
                    "http-get:*:image/x-pcx:*," +
                    "http-get:*:image/x-ms-bmp:*," +
                    "http-get:*:image/x-jg:*," +
                    "http-get:*:image/x-icon:*," +
                    "http-get:*:image/xicon:*," +
                    "http-get:*:image/x-ico:*," +
                    "http-get:*:image/x-guffaw:*," +
                    "http-get:*:image/x-eps:*," +
                    "http-get:*:image/x-emf:*," +
                    "http-get:*:image/x.djvu:*," +
                    "http-get:*:image/x-djvu:*," +
                    "http-get:*:image/x-dcraw:*," +
                    "http-get:*:image/x-citrix-pjpeg:*," +
                    "http-get:*:image/x-bmp:*," +
                    "http-get:*:image/x-bitmap:*," +
                    "http-get:*:image/vnd.wap.wbmp:*," +
                    "http-get:*:image/vnd.ms-photo:*," +
                    "http-get:*:image/vnd.ms-modi:*," +
                    "http-get:*:image/vnd.microsoft.icon:*," +
                    "http-get:*:image/vnd.dxf:*," +
                    "http-get:*:image/vnd.dwg:*," +
                    "http-get:*:image/vnd.djvu:*," +
                    "http-get:*:image/vnd.adobe.photoshop:*," +
                    "http-get:*:image/tiff:*," +
                    "http-get:*:image/svg+xml:*," +
                    "http-get:*:image/png:*," +
                    "http-get:*:image/pjpeg:*," +
                    "http-get:*:image/pict:*," +
                    "http-get:*:image/pdf:*," +
                    "http-get:*:image/jpg:*," +
                    "http-get:*:image/jpeg-cmyk:*," +
                    "http-get:*:image/jpeg:*," +
                    "http-get:*:image/jp2:*," +
                    "http-get:*:image/icon:*," +
                    "http-get:*:image/ico:*," +
                    "http-get:*:image/GIF:*," +
                    "http-get:*:image/gif:*," +
                    "http-get:*:image/fits:*," +
                    "http-get:*:image/cur:*," +
                    "http-get:*:image/bmp:*," +
                    "http-get:*:image/bitmap:*," +
                    "http-get:*:application/x-shockwave-flash:*," +
                    "http-get:*:video/m3u8:*," +
                    "http-get:*:video/ogm:*," +
                    "http-get:*:video/hlv:*," +
                    "http-get:*:video/wtv:*," +
                    "http-get:*:video/x-rmvb:*," +
                    "http-get:*:video/rmvb:*," +
                    "http-get:*:video/x-rm:*," +
                    "http-get:*:video/rm:*," +
                    "http-get:*:video/x-nerodigital-ps:*," +
                    "http-get:*:video/wt:*," +
                    "http-get:*:video/x-matroska:*," +
                    "http-get:*:video/mkv:*," +
                    "http-get:*:video/x-mkv:*," +
                    "http-get:*:video/x-xvid:*," +
                    "http-get:*:video/xvid:*," +
                    "http-get:*:video/x-divx:*," +
                    "http-get:*:video/divx:*," +
                    "http-get:*:video/x-motion-jpeg:*," +
                    "http-get:*:video/x-swf:*," +
                    "http-get:*:video/x-sgi-movie:*," +
                    "http-get:*:video/x-pn-realvideo:*," +
                    "http-get:*:video/x-pn-realaudio:*," +
                    "http-get:*:video/MP2T:*," +
                    "http-get:*:video/mpeg2:*," +
                    "http-get:*:video/x-mp4:*," +
                    "http-get:*:video/x-m4v:*," +
                    "http-get:*:video/x-flv:*," +
                    "http-get:*:video/x-dv:*," +
                    "http-get:*:video/wmv:*," +
                    "http-get:*:video/webm:*," +
                    "http-get:*:video/vnd.objectvideo:*," +
                    "http-get:*:video/unknown:*," +
                    "http-get:*:video/swf:*," +
                    "http-get:*:video/quicktime:*," +
                    "http-get:*:video/mpg4:*," +
                    "http-get:*:video/mpeg3:*," +
                    "http-get:*:video/mp4v-es:*," +
                    "http-get:*:video/mp4:*," +
                    "http-get:*:video/m4v:*," +
                    "http-get:*:video/flv:*," +
                    "http-get:*:video/f4v:*," +
                    "http-get:*:video/avi:*," +
                    "http-get:*:video/asx:*," +
                    "http-get:*:video/3gpp2:*," +
                    "http-get:*:video/3gpp:*," +
                    "http-get:*:video/ape:*," +
                    "http-get:*:video/aiff:*," +
                    "http-get:*:video/ra:*," +
                    "http-get:*:video/flac:*," +
                    "http-get:*:video/ac3:*," +
                    "http-get:*:video/aac:*," +
                    "http-get:*:video/ogg:*," +
                    "http-get:*:video/m4a:*," +
                    "http-get:*:video/wav:*," +
                    "http-get:*:video/asf:*," +
                    "http-get:*:video/wma:*," +
                    "http-get:*:video/mp3:*," +
                    "http-get:*:audio/ape:*," +
                    "http-get:*:audio/x-asf-pf:*," +
                    "http-get:*:audio/wma:*," +
                    "http-get:*:audio/x-wav:*," +
                    "http-get:*:audio/vorbis:*," +
                    "http-get:*:audio/x-scpls:*," +
                    "http-get:*:audio/x-ra:*," +
                    "http-get:*:audio/ra:*," +
                    "http-get:*:audio/x-realaudio:*," +
                    "http-get:*:audio/x-pn-realaudio-plugin:*," +
                    "http-get:*:audio/x-pn-realaudio:*," +
                    "http-get:*:audio/x-ms-wma:*," +
                    "http-get:*:audio/x-ms-wax:*," +
                    "http-get:*:audio/x-mpeg-url:*," +
                    "http-get:*:audio/x-mpeg3:*," +
                    "http-get:*:audio/x-mp3:*," +
                    "http-get:*:audio/x-midi:*," +
                    "http-get:*:audio/x-m4a:*," +
                    "http-get:*:audio/x-flac:*," +
                    "http-get:*:audio/flac:*," +
                    "http-get:*:audio/x-ac3:*," +
                    "http-get:*:audio/ac3:*," +
                    "http-get:*:audio/x-aac:*," +
                    "http-get:*:audio/aac:*," +
                    "http-get:*:audio/x-aiff:*," +
                    "http-get:*:audio/wave:*," +
                    "http-get:*:audio/wav:*," +
                    "http-get:*:audio/vnd.rn-realaudio:*," +
                    "http-get:*:audio/vnd.qcelp:*," +
                    "http-get:*:audio/vnd.dlna.adts:*," +
                    "http-get:*:audio/unknown:*," +
                    "http-get:*:audio/playlist:*," +
                    "http-get:*:audio/x-ogg:*," +
                    "http-get:*:audio/ogg:*," +
                    "http-get:*:audio/mpg:*," +
                    "http-get:*:audio/mpeg-url:*," +
                    "http-get:*:audio/mpeg3:*," +
                    "http-get:*:audio/mpeg2:*," +
                    "http-get:*:audio/x-mpeg:*," +
                    "http-get:*:audio/mpeg:*," +
                    "http-get:*:audio/mp4a-latm:*," +
                    "http-get:*:audio/mp4:*," +
                    "http-get:*:audio/mp3:*," +
                    "http-get:*:audio/mp2:*," +
                    "http-get:*:audio/mp1:*," +
                    "http-get:*:audio/x-dts:*," +
                    "http-get:*:audio/midi:*," +
                    "http-get:*:audio/mid:*," +
                    "http-get:*:audio/m4a:*," +
                    "http-get:*:audio/x-atrac3:*," +
                    "http-get:*:audio/basic:*," +
                    "http-get:*:audio/asf:*"
            );
        }
    }

    /**
     * Applies the stored URI for single-client mode. The sender's host is recorded first so that
     * later host-checked commands accept only that controller, and currentURI is updated even if
     * the metadata then fails to parse.
     */
    private void handleSetAVTransportURI() {
        if (currentSetURIAction == null) {
            return;
        }
        setCurrentRequestHostAddress(currentSetURIAction);
        currentSetURIAction.getArgumentIntegerValue("InstanceID");
        currentURI = currentSetURIAction.getArgumentValue("CurrentURI");
        String metadata = currentSetURIAction.getArgumentValue("CurrentURIMetaData");
        DIDL didl = DIDLParse.parse(metadata);
        if (didl == null) {
            // When the metadata does not parse, the listener is not told about the new URI,
            // although currentURI and the owning host have already changed.
            return;
        }
        // A missing class becomes "", which matches no prefix and leaves mediaType at its previous
        // value.
        String type = didl.upnpClass == null ? "" : didl.upnpClass;
        String title = didl.dcTitle;
        if (type.startsWith(IMAGE)) {
            mediaType = MediaType.IMAGE;
        } else if (type.startsWith(AUDIO)) {
            mediaType = MediaType.AUDIO;
        } else if (type.startsWith(VIDEO)) {
            mediaType = MediaType.VIDEO;
        } else if (type.startsWith(ARTICLE)) {
            mediaType = MediaType.ARTICLE;
        }

        if (deviceListener != null) {
            deviceListener.onSetUrlSuccess(mediaType, currentURI, title);
        }
    }

    /**
     * Builds the per-client URI record and the CastInfo reported to the server listener. It
     * returns null, with nothing reported, when there is no pending action, the metadata does not
     * parse, or the class is missing.
     */
    private MultipleUrlData multipleSetAVTransportURI() {
        if (currentSetURIAction == null) {
            Logger.w(TAG, "multipleSetAVTransportURI, currentSetURIAction is null");
            return null;
        }
        MultipleUrlData urlData = new MultipleUrlData();
        setCurrentRequestHostAddress(currentSetURIAction);
        urlData.instanceID = currentSetURIAction.getArgumentIntegerValue("InstanceID");
        // The URI goes through StringUtil.filterSpecChinese here, which the single-client path
        // does not do.
        currentURI = StringUtil.filterSpecChinese(currentSetURIAction.getArgumentValue("CurrentURI"));
        urlData.url = currentURI;
        String metadata = currentSetURIAction.getArgumentValue("CurrentURIMetaData");
        urlData.urlMetaInfo = metadata;
        DIDL didl = DIDLParse.parse(metadata);
        if (didl == null) {
            Logger.w(TAG, "multipleSetAVTransportURI, didl is null");
            return null;
        }
        String type = didl.upnpClass;
        String title = didl.dcTitle;
        Logger.d(TAG, "multiple cast receive action SetAVTransportURI InstanceID:" + urlData.instanceID + ", CurrentURI:" + currentURI + ", CurrentURIMetaData:" + metadata + ", type:" + type);
        if (type == null) {
            Logger.w(TAG, "multipleSetAVTransportURI, type is null");
            return null;
        }
        // Classes that match none of the prefixes keep the default 102, which is also the value
        // for video.
        int mimeType = 102;
        if (type.startsWith(IMAGE)) {
            mimeType = 103;
        } else if (type.startsWith(AUDIO)) {
            mimeType = 101;
        } else if (type.startsWith(VIDEO)) {
            mimeType = 102;
        } else if (type.startsWith(ARTICLE)) {
            mimeType = 104;
        }

        CastInfo castInfo = new CastInfo();
        castInfo.mediaAlbum = didl.album;
        castInfo.mediaArtist = didl.mediaArtist;
        castInfo.mediaAlbumUrl = didl.albumArtURI;
        castInfo.handleInside = false;
        castInfo.castType = 1;
        castInfo.mimeType = mimeType;
        castInfo.url = currentURI;
        castInfo.mediaTitle = title;
        castInfo.startPosition = 0L;
        castInfo.clientID = getClientId(currentSetURIAction);
        String hostAddrss = getRequestHostAddress(currentSetURIAction);
        // 100 is one of the two starting values handlePlay accepts, so a Play after this reports
        // the cast and forwards the play command.
        castInfo.infoType = 100;
        // The record is stored only when a server listener exists. Without one, the URI data is
        // still returned, but Play, Pause and Stop find no record for this host.
        if (serverListener != null) {
            serverListener.onCast(1, castInfo);
            multipleCastInfo.put(hostAddrss, castInfo);
            Logger.d(TAG, "multiple SetAVTransportURI for server castInfo:" + castInfo);
        }
        urlData.mimeType = mimeType;
        return urlData;
    }

    public void setState(String state){
        sendEvent("TransportState", state);
    }

    /**
     * Runs on the Dispatcher, so the event goes out after this method returns. Only LastChange is
     * written; for example, setState("PLAYING") sets it to an Event XML with InstanceID 0,
     * TransportStatus OK and TransportState PLAYING.
     */
    public void sendEvent(final String var, final String value){
        Logger.d(TAG, "send event name:" + var + ", value:" + value);
        Dispatcher.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                StateVariable lastChangeSvar = getService(AV_TRANSPORT).getStateVariable("LastChange");
                // Eventing is switched on before the value changes, so subscribers are notified of
                // this update.
                lastChangeSvar.setSendEvents(true);
                lastChangeSvar.setValue("<Event><InstanceID val=\"0\"><TransportStatus val=\"OK\"/><" + var + " val=\"" + value + "\" /></InstanceID></Event>");
            }
        });
    }

    /**
     * Reads the stored id and generates and saves a random UUID only on the first run, so later
     * runs return the same UDN.
     */
    public String getDeviceUDN() {
        String UDN = PreferenceUtils.getValue(context, "UDN", null);
        if (UDN == null) {
            UDN = UUID.randomUUID().toString();
            PreferenceUtils.setValue(context, "UDN", UDN);
        }
        return UDN;
    }

    private boolean isCurrentRequestHostAddress(Action action) {
        // Compares against the host that last had a URI applied; both values have the port
        // removed.
        return TextUtils.equals(currentRequestHostAddress, getRequestHostAddress(action));
    }

    private void setCurrentRequestHostAddress(Action action) {
        String hostAddrss = getRequestHostAddress(action);
        // An empty host leaves the previous owner in place rather than clearing it.
        if (!TextUtils.isEmpty(hostAddrss)) {
            currentRequestHostAddress = hostAddrss;
        }
    }

    private String getRequestHostAddress(Action action) {
        if (action == null) {
            return null;
        }
        return action.getRequestHostAddress().split(":")[0];
    }

    /**
     * Returns "" for a null action and null for an empty address. Otherwise it returns an id built
     * once per IP: the IP with slashes removed, then "_", then the MD5 hex of the IP followed by
     * the current time in ms. It is cached, so later calls return the same id.
     */
    private String getClientId(Action action) {
        if (multipleCastMap == null) {
            multipleCastMap = new HashMap<>();
        }
        if (action == null) {
            Logger.d(TAG, "getClientId, action == null");
            return "";
        }
        // Slashes are removed only here, so client ids use the bare IP while multipleCastInfo keys
        // keep the address exactly as getRequestHostAddress returns it.
        String ip = getRequestHostAddress(action).replace("/", "");
        if (TextUtils.isEmpty(ip)) {
            return null;
        } else {
            if (!multipleCastMap.containsKey(ip)) {
                String clientId = ip + "_" + MD5.hexdigest(ip + System.currentTimeMillis());
                Logger.d(TAG, "getClientId, ip:" + ip + ", clientId:" + clientId);
                multipleCastMap.put(ip, clientId);
            }
        }
        return multipleCastMap.get(ip);
    }

    /**
     * The id is looked up as a key of multipleCastInfo, which is keyed by request host rather than
     * by client id.
     */
    public CastInfo getMultipleCastInfo(String id) {
        if (multipleCastInfo != null) {
            return multipleCastInfo.get(id);
        }
        return null;
    }

    /**
     * Holds one client's accepted SetAVTransportURI values. mimeType uses the same codes as the
     * CastInfo built in multipleSetAVTransportURI, and GetTransportInfo checks it for 101.
     */
    class MultipleUrlData {
        int instanceID;
        String url;
        String urlMetaInfo;
        int mimeType;
    }
}
