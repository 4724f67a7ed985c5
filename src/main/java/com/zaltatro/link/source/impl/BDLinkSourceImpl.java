/*
 * Acts as the sending side of a LAN casting link. It discovers receivers through network service
 * discovery, keeps a cache of their "ip:port" addresses in preferences, and drives one chosen
 * receiver by posting JSON commands over HTTP; each command is Base64-wrapped and then passed
 * through SecurityUtil.encode. Discovery hits and cached addresses are both confirmed by
 * getDeviceInfo, whose answers add entries to or drop entries from serviceInfoMap and
 * remoteAddrMap and are reported to the browse listener. Playback commands share the serviceInfo
 * field and run one at a time on a single-thread executor. After a successful play, a
 * HandlerThread polls the receiver's state every second and turns state changes into player
 * callbacks. A local HTTP server accepts messages from receivers, and its port, together with a
 * chosen local address, is embedded in outgoing register and message requests; bindSdk must run
 * first, because its Context is used for preferences and every request.
 */
package com.zaltatro.link.source.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.cast.common.Dispatcher;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Monitor;
import com.zaltatro.cast.common.NetworkUtil;
import com.zaltatro.cast.common.PreferenceUtils;
import com.zaltatro.cast.common.Utils;
import com.zaltatro.cast.common.discovery.nsdhelper.NsdHelper;
import com.zaltatro.cast.common.discovery.nsdhelper.NsdListener;
import com.zaltatro.cast.common.discovery.nsdhelper.NsdService;
import com.zaltatro.cast.common.net.http.HTTPRequest;
import com.zaltatro.cast.common.net.http.HTTPRequestListener;
import com.zaltatro.cast.common.net.http.HTTPResponse;
import com.zaltatro.cast.common.net.http.HTTPServerList;
import com.zaltatro.cast.common.security.SecurityUtil;
import com.zaltatro.cast.common.server.LocalServerUtil;
import com.zaltatro.link.source.api.BDLinkServiceInfo;
import com.zaltatro.link.source.api.IBrowseListener;
import com.zaltatro.link.source.api.IConnectListener;
import com.zaltatro.link.source.api.IMessageListener;
import com.zaltatro.link.source.api.IPlayerListener;
import com.zaltatro.link.source.api.IRegisterResultListener;
import com.zaltatro.link.source.api.ISendResultListener;
import com.zaltatro.link.source.api.PlayerInfo;
import com.zaltatro.link.source.bean.Cmd;
import com.zaltatro.link.source.bean.DeviceInfo;
import com.zaltatro.link.source.bean.GetDeviceInfo;
import com.zaltatro.link.source.bean.GetMessage;
import com.zaltatro.link.source.bean.GetMessageResponse;
import com.zaltatro.link.source.bean.GetNetInfo;
import com.zaltatro.link.source.bean.GetNetInfoResponse;
import com.zaltatro.link.source.bean.GetStatusInfo;
import com.zaltatro.link.source.bean.NetInfo;
import com.zaltatro.link.source.bean.Play;
import com.zaltatro.link.source.bean.Register;
import com.zaltatro.link.source.bean.Response;
import com.zaltatro.link.source.bean.Resume;
import com.zaltatro.link.source.bean.Seek;
import com.zaltatro.link.source.bean.SetVolume;
import com.zaltatro.link.source.bean.Unregister;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements both the public source API and the HTTP server's request callback, so the same
 * instance sends commands and receives incoming receiver messages.
 */
public class BDLinkSourceImpl implements IBDLinkSource, HTTPRequestListener {

    private static final String TAG = "BDLinkSourceImpl";
    /**
     * Preference key under which remoteAddrMap is stored as JSON, keyed by "ip:port".
     */
    private static final String REMOTE_ADDRESS = "remote_ip_port";
    /**
     * Every outgoing request carries this header with VERSION, and httpRequestRecieved drops
     * incoming requests whose header value is lower than VERSION.
     */
    private static final String HTTP_HEADER_VERSION = "version";
    private static final int VERSION = 1;
    /**
     * Per-attempt timeout for GetDeviceInfo probes, in milliseconds; it is also the minimum gap
     * between two checkCurrentDevice sweeps.
     */
    private static final int TIMEOUT_FOR_CHECK_DEVICE = 5 * 1000;
    /**
     * Play gets the longest wait of all commands, 30 s, because the receiver answers only once it
     * has taken the play request.
     */
    private static final int TIMEOUT_FOR_PLAY = 30 * 1000;
    private static final int TIMEOUT_FOR_GENERAL = 15 * 1000;
    private static final int TIMEOUT_FOR_PING = 5 * 1000;
    /**
     * Timeout for each GetStatusInfo poll; a poll that times out counts as a failed poll toward
     * RETRY_MAX_COUNT_FOR_GET_STATUS_INFO.
     */
    private static final int TIMEOUT_FOR_QUERY_STATE = 15 * 1000;
    private static final int TIMEOUT_FOR_SEND_MESSAGE = 5 * 1000;
    /**
     * Delay in milliseconds between a play success or a previous poll and the next GetStatusInfo
     * poll.
     */
    private static final int QUERY_STATE_INTERVAL = 1000;
    /**
     * Port tried for the local HTTP server when no port is stored in preferences, and the fallback
     * when the stored port is busy.
     */
    private static final int HTTP_DEFAULT_PORT = 3531;
    private static final int WHAT_QUERY_STATE_INFO = 1;
    /**
     * Number of extra polls scheduled after consecutive failed polls; a successful poll resets the
     * counter to zero.
     */
    private static final int RETRY_MAX_COUNT_FOR_GET_STATUS_INFO = 3;
    /**
     * Values of the static status field: -1 means idle or stopped, 110 means a play was requested,
     * 111 means the receiver accepted it. Polling results are only acted on at 111.
     */
    private static final int CMD_START_PLAY = 110;
    private static final int CMD_PLAY_SUCCESS = 111;
    private Context context;
    private NsdHelper nsdHelper;
    private IBrowseListener browseListener;
    private boolean debug;
    /**
     * Serializes startBrowse and stopBrowse so the nsdHelper swap and the isBrowseState flag
     * change together.
     */
    private final Object mDiscoveryLock = new Object();

    // 私有channel
    private String privateChannel = "";

    // 播放相关
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Pool for send(): up to 32 threads plus 64 queued tasks. With DiscardPolicy, any further task
     * is dropped without an exception, so its ISendResultListener is never called.
     */
    private ThreadPoolExecutor sendMessageThreadExecutor = new ThreadPoolExecutor(4,
            32,
            10L,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(64),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardPolicy());
    private IPlayerListener playerListener;
    /**
     * Current target receiver, set by play, connect and the unsupported play overload. The sendCmd
     * overloads without an explicit address read its ip and port when they run, not when they were
     * queued.
     */
    private BDLinkServiceInfo serviceInfo;
    /**
     * Receivers confirmed by GetDeviceInfo during this process, keyed "ip:port"; its values are
     * what onBrowse reports.
     */
    private Map<String, BDLinkServiceInfo> serviceInfoMap = new ConcurrentHashMap<>();
    /**
     * Persisted cache of receivers seen before, keyed "ip:port". handleCacheDevice uses only its
     * keys, and every change is written back to preferences as JSON.
     */
    private Map<String, BDLinkServiceInfo> remoteAddrMap = new ConcurrentHashMap<>();

    /**
     * Static, so the play status, last reported state and retry count are shared by every instance
     * of this class.
     */
    private static int status = -1;
    /**
     * Last receiver state string passed to the player listener; set to null before each play so
     * the first state after it is reported.
     */
    private static String lastStatus;
    private static int retryCountForGetStatusInfo = 0;
    private Gson gson = new Gson();
    private float currentSpeed = 1.0f;
    private String deviceName = "";
    private IMessageListener messageListener;
    private IConnectListener connectListener;
    private volatile boolean isBrowseState;
    /**
     * Static and set when the class loads, so the first checkCurrentDevice sweep can run only 5 s
     * after that; it is later updated on every resolve and every sweep.
     */
    private static long lastHandleDeviceTime = System.currentTimeMillis();

    /**
     * Field initializers, including handlerThread declared further down, run before this body, so
     * the thread exists when it is started here. The handler runs getStatusInfo on that thread for
     * each WHAT_QUERY_STATE_INFO message.
     */
    public BDLinkSourceImpl() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_QUERY_STATE_INFO) {
                    getStatusInfo();
                }
            }
        };

    }

    /**
     * Stores the Context used for preferences, HTTP requests and local-server lookups, then
     * replaces remoteAddrMap with the cached JSON map. An empty or missing value leaves the
     * existing empty map in place.
     */
    @Override
    public void bindSdk(Context context, String appId) {
        this.context = context;
        String json = PreferenceUtils.getValue(context, REMOTE_ADDRESS, null);
        Logger.d(TAG, "get remote address cache:" + json);
        if (!TextUtils.isEmpty(json)) {
            remoteAddrMap = new Gson().fromJson(json, ConcurrentHashMap.class);
        }
    }

    /**
     * Pending polls are removed before the looper quits so none runs during shutdown. The
     * executors accept no new tasks after shutdown, and the HandlerThread is started only in the
     * constructor, so this instance cannot resume polling or queue commands afterwards.
     */
    @Override
    public void unBindSdk() {
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        singleThreadExecutor.shutdown();
        sendMessageThreadExecutor.shutdown();
        stopHTTPServer();
    }

    /**
     * Setting the channel already in use does nothing. Any other value empties and persists the
     * address cache before switching, so receivers cached under the previous channel are not
     * probed again. This needs context set by bindSdk.
     */
    @Override
    public void setPrivateChannel(String channel) {
        if (TextUtils.equals(channel, privateChannel)) return;
        remoteAddrMap.clear();
        String json = new Gson().toJson(remoteAddrMap);
        PreferenceUtils.setValue(context, REMOTE_ADDRESS, json);
        privateChannel = channel;
    }

    /**
     * Read only when startBrowse builds a new NsdHelper, so a change applies from the next browse.
     */
    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    /**
     * Each call starts the local HTTP server if needed, replaces any running discovery with a
     * fresh NsdHelper, then probes cached addresses and re-checks confirmed ones. Results arrive
     * later through mNsdListener and the getDeviceInfo callbacks.
     */
    @Override
    public void startBrowse() {
        synchronized (mDiscoveryLock) {
            Logger.d(TAG, "startBrowse ");

            // Set before any probe starts, so handleCacheDevice callbacks that finish during this
            // browse are allowed to report.
            isBrowseState = true;
            startHTTPServer();
            if (nsdHelper != null) {
                nsdHelper.stopDiscovery();
            }
            nsdHelper = new NsdHelper(context, mNsdListener, "BDLinkSource");
            nsdHelper.setDiscoveryTimeout(0);
            nsdHelper.setLogEnabled(debug);
            if (TextUtils.isEmpty(privateChannel)) {
                nsdHelper.startDiscovery("_BDLink._tcp.", "BDLink");
            } else {
                // For example, a channel of "abc" gives the service type "_abc._tcp.".
                nsdHelper.startDiscovery(String.format("_%s._tcp.", privateChannel), "BDLink");
            }
            // Cached receivers are probed on each browse, so known devices can appear before
            // discovery resolves them.
            handleCacheDevice();
            checkCurrentDevice();
        }
    }

    /**
     * Also closes the local HTTP server, so incoming receiver messages are not accepted until
     * startBrowse or startServer opens it again.
     */
    @Override
    public void stopBrowse() {
        synchronized (mDiscoveryLock) {
            Logger.d(TAG, "stopBrowse ");
            this.isBrowseState = false;
            stopHTTPServer();
            if (nsdHelper != null) {
                nsdHelper.stopDiscovery();
            }
        }
    }

    @Override
    public void setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    /**
     * Sends one GetDeviceInfo probe per cached key. A receiver that answers is added to
     * serviceInfoMap and browsedIps and reported, but only while browsing; a receiver that fails
     * is handed to serviceInfoLost. Callbacks run on Dispatcher threads, in whatever order the
     * probes finish.
     */
    private void handleCacheDevice() {
        if (remoteAddrMap == null) return;
        Logger.d(TAG, "handle cache device count:" + remoteAddrMap.size());
        Iterator<Map.Entry<String, BDLinkServiceInfo>> iterator =
                remoteAddrMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BDLinkServiceInfo> item = iterator.next();
            String key = item.getKey();
            String[] result = key.split(":");
            final String ip = result[0];
            final int port = Integer.valueOf(result[1]);
            Logger.d(TAG, "handle cache device, ip:" + ip + ", port:" + port);
            getDeviceInfo(ip, port, new DeviceInfoListener() {
                @Override
                public void onResult(DeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        final BDLinkServiceInfo serviceInfo = new BDLinkServiceInfo();
                        serviceInfo.ip = ip;
                        serviceInfo.port = port;
                        serviceInfo.name = deviceInfo.name;
                        serviceInfo.data = deviceInfo.data;
                        serviceInfoMap.put(ip + ":" + port, serviceInfo);
                        // browsedIps may collect the same address more than once; only its first
                        // entry is used when a local address is chosen.
                        browsedIps.add(serviceInfo.ip);

                        Logger.d(TAG, "handle cache device result, ip:" + ip + ", port:" + port + ", name:" + serviceInfo.name);
                        synchronized (BDLinkSourceImpl.class) {
                            // The isBrowseState check stops a probe that finishes after stopBrowse
                            // from reporting a list.
                            if (browseListener != null && isBrowseState) {
                                browseListener.onBrowse(1, new ArrayList<>(serviceInfoMap.values()));
                            }
                        }
                    } else {
                        serviceInfoLost(ip + ":" + port);
                    }
                }
            });
        }
    }

    /**
     * Re-probes confirmed receivers and removes the ones that no longer answer; receivers that
     * answer are left unchanged. It is skipped when nothing is confirmed or when the last sweep or
     * resolve was at most 5 s ago. For example, a resolve at t=10 s makes a startBrowse at t=13 s
     * skip the sweep, while one at t=16 s runs it.
     */
    private void checkCurrentDevice() {
        if (serviceInfoMap == null || serviceInfoMap.size() < 1) return;
        if (System.currentTimeMillis() - lastHandleDeviceTime <= TIMEOUT_FOR_CHECK_DEVICE)
            return;
        Logger.d(TAG, "handle current device count:" + serviceInfoMap.size());
        Iterator<Map.Entry<String, BDLinkServiceInfo>> iterator =
                serviceInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BDLinkServiceInfo> item = iterator.next();
            String key = item.getKey();
            String[] result = key.split(":");
            final String ip = result[0];
            final int port = Integer.valueOf(result[1]);
            Logger.d(TAG, "handle current device, ip:" + ip + ", port:" + port);
            getDeviceInfo(ip, port, new DeviceInfoListener() {
                @Override
                public void onResult(DeviceInfo deviceInfo) {
                    Logger.d(TAG, "handle current device, ip:" + ip + ", port:" + port + " result:" + deviceInfo);
                    if (deviceInfo == null) {
                        serviceInfoLost(ip + ":" + port);
                    }
                }
            });
        }
        // The timestamp is taken once the probes are queued, not when they finish.
        lastHandleDeviceTime = System.currentTimeMillis();
    }

    private void getNetInfo(PlayerInfo playerInfo) {
        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList == null || ipAddrList.size() == 0) return;
        String linkLocalIpAddr = Utils.getConnectionIP(playerInfo.getServiceInfo().ip);
        if (!TextUtils.isEmpty(linkLocalIpAddr)) {
            String url = "http://" + linkLocalIpAddr + ":" + LocalServerUtil.getLocalServerPort() + playerInfo.getLocalPath();
            Logger.d(TAG, "local url:" + url);
            playerInfo.setUrl(url);
            playImpl(playerInfo);
        }

    }

    /**
     * Same as the PlayerInfo overload but reads the target from the serviceInfo field and sends
     * only a URL and mime type.
     */
    private void getNetInfo(String localPath, int mimeType) {
        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList == null || ipAddrList.size() == 0) return;

        String linkLocalIpAddr = Utils.getConnectionIP(serviceInfo.ip);
        if (!TextUtils.isEmpty(linkLocalIpAddr)) {
            String url = "http://" + linkLocalIpAddr + ":" + LocalServerUtil.getLocalServerPort() + localPath;
            Logger.d(TAG, "local url:" + url);
            playImpl(url, mimeType);
        }
    }

    /**
     * Pending polls are cancelled and the status is set to 110 before sending, so a poll already
     * queued for the previous media is ignored. The speed is saved for later resume calls. An
     * empty URL means a local file that is served through the local server.
     */
    @Override
    public void play(PlayerInfo playerInfo) {
        Logger.d(TAG, "play playerInfo:" + playerInfo);
        handler.removeMessages(WHAT_QUERY_STATE_INFO);
        status = CMD_START_PLAY;
        retryCountForGetStatusInfo = 0;
        currentSpeed = playerInfo.getSpeed();
        serviceInfo = playerInfo.getServiceInfo();
        if (TextUtils.isEmpty(playerInfo.getUrl())) {
            getNetInfo(playerInfo);
        } else {
            playImpl(playerInfo);
        }
    }

    /**
     * Copies every playback option from PlayerInfo into the Play bean; sendPlayCmd then checks the
     * target and sends it.
     */
    private void playImpl(PlayerInfo playerInfo) {
        Play play = new Play();
        play.aesIV = playerInfo.getAesIV();
        play.aesKey = playerInfo.getAesKey();
        play.bullet = playerInfo.getBullet();
        play.loopMode = playerInfo.getLoopMode();
        play.mediaAlbum = playerInfo.getMediaAlbum();
        play.mediaAlbumUrl = playerInfo.getMediaAlbumUrl();
        play.mediaArtist = playerInfo.getMediaArtist();
        play.mediaTitle = playerInfo.getMediaTitle();
        play.mimeType = playerInfo.getType();
        play.speed = playerInfo.getSpeed();
        play.startPosition = playerInfo.getStartPosition();
        play.tag = playerInfo.getTag();
        play.url = playerInfo.getUrl();
        play.localPath = playerInfo.getLocalPath();
        play.header = playerInfo.getHeader();
        sendPlayCmd(play);
    }

    /**
     * Replaces the current target and then always throws UnsupportedOperationException, so the
     * target change stays in effect for later commands.
     */
    @Override
    public void play(BDLinkServiceInfo info, Uri uri, int mimeType) {
        this.serviceInfo = info;
        throw new UnsupportedOperationException();
    }

    /**
     * Same reset of polling, status and retry count as play(PlayerInfo). This path does not change
     * currentSpeed, so a later resume sends whatever speed the last play(PlayerInfo) set.
     */
    @Override
    public void play(BDLinkServiceInfo info, String url, int mimeType, boolean isLocal) {
        Logger.d(TAG, "play serviceInfo:" + info + ", url:" + url + ", mediaType:" + mimeType + ", isLocalFile:" + isLocal);
        handler.removeMessages(WHAT_QUERY_STATE_INFO);
        status = CMD_START_PLAY;
        retryCountForGetStatusInfo = 0;
        this.serviceInfo = info;
        if (isLocal) {
            getNetInfo(url, mimeType);
        } else {
            playImpl(url, mimeType);
        }
    }

    /**
     * Minimal Play request holding only the URL, the mime type and a speed of 1.0.
     */
    private void playImpl(String url, int mimeType) {
        Play play = new Play();
        play.mimeType = mimeType;
        play.url = url;
        play.speed = 1.0f;
        sendPlayCmd(play);
    }

    /**
     * Sends the speed saved by the last play(PlayerInfo), which is 1.0 if none was made, so
     * resuming restores that rate.
     */
    @Override
    public void resume() {
        Logger.d(TAG, "resume");
        Resume resume = new Resume();
        resume.speed = currentSpeed;
        sendResumeCmd(resume);
    }

    @Override
    public void pause() {
        Logger.d(TAG, "pause");
        // Commands without parameters are a Cmd carrying only its command name; the receiver acts
        // on that name.
        Cmd cmd = new Cmd("Pause");
        sendPauseCmd(cmd);
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        Cmd cmd = new Cmd("Stop");
        sendStopCmd(cmd);
    }

    /**
     * The position and tag are passed through unchanged in the Seek bean; success is not reported
     * directly, and later polls show the new position.
     */
    @Override
    public void seekTo(long positon, int tag) {
        Logger.d(TAG, "seekTo progress:" + positon + ", tag:" + tag);
        Seek seek = new Seek();
        seek.position = positon;
        seek.tag = tag;
        sendSeekCmd(seek);
    }

    @Override
    public void addVolume() {
        Logger.d(TAG, "addVolume");
        Cmd cmd = new Cmd("AddVolume");
        sendAddVolumeCmd(cmd);
    }

    @Override
    public void subVolume() {
        Logger.d(TAG, "subVolume");
        Cmd cmd = new Cmd("SubVolume");
        sendSubVolumeCmd(cmd);
    }

    @Override
    public void setVolume(int volume) {
        Logger.d(TAG, "setVolume volume:" + volume);
        SetVolume setVolume = new SetVolume();
        setVolume.volume = volume;
        sendSetVolumeCmd(setVolume);
    }

    /**
     * Sends a free-form message to the given receiver, not to the current target, on the message
     * pool, and reports the outcome on a pool thread. It returns without calling the listener when
     * the receiver is null, has no ip or has a negative port, or when there is no local address.
     */
    @Override
    public void send(BDLinkServiceInfo serviceInfo, final String message, final ISendResultListener listener) {
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.ip) || serviceInfo.port < 0) {
            return;
        }
        Logger.d(TAG, "send BDLinkServiceInfo:" + serviceInfo + ", message:" + message);
        final com.zaltatro.link.source.bean.Message msg = new com.zaltatro.link.source.bean.Message("Message");

        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList == null || ipAddrList.size() < 1) {
            return;
        }
        // Local address choice, repeated in sendSync, register and getServiceInfo: the first local
        // address is used, but with several addresses the one matching sinkIp (the last receiver
        // that contacted this device) wins, and otherwise the one matching the first browsed
        // receiver.
        String hostIp = ipAddrList.get(0);
        if (ipAddrList.size() > 1) {
            Logger.d(TAG, "local multiple ip before send message sink ip:" + sinkIp + ",browsed ip:"
                    + ((browsedIps != null && browsedIps.size() > 0) ? browsedIps.get(0) : "null"));
            if (!TextUtils.isEmpty(sinkIp)) {
                hostIp = NetworkUtil.filterIp(ipAddrList, sinkIp);
                Logger.d(TAG, "local multiple ip before send message, final ip:" + hostIp + " by sink ip:" + sinkIp);
            } else {
                if (browsedIps != null && browsedIps.size() > 0 && !TextUtils.isEmpty(browsedIps.get(0))) {
                    hostIp = NetworkUtil.filterIp(ipAddrList, browsedIps.get(0));
                    Logger.d(TAG, "local multiple ip before send message, final ip:" + hostIp + " by browsedIps ip:" + browsedIps.get(0));
                }
            }
        }
        // The message carries this device's address and HTTP server port so the receiver can reach
        // this side's server.
        msg.ip = hostIp;
        msg.port = getHTTPPort();
        msg.message = message;

        final String content = gson.toJson(msg);
        Monitor.sentBDLinkSourceSendMessageEvent(serviceInfo.toString(), message);
        // When the pool and its queue are full, this task is discarded without running.
        sendMessageThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content, TIMEOUT_FOR_SEND_MESSAGE, serviceInfo.ip, serviceInfo.port);
                // 200 means success. Any other status code is passed to onFailure; with no
                // response at all, -1 is passed. Each outcome is also sent to Monitor.
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    Monitor.sentBDLinkSourceSendSuccessMessageEvent(serviceInfo.toString(), message);
                } else {
                    if (httpResponse != null) {
                        if (listener != null) {
                            listener.onFailure(httpResponse.getStatusCode(), message);

                        }
                        Monitor.sentBDLinkSourceSendFailureMessageEvent(httpResponse.getStatusCode(), serviceInfo.toString(), message);
                    } else {
                        if (listener != null) {
                            listener.onFailure(-1, message);
                        }
                        Monitor.sentBDLinkSourceSendFailureMessageEvent(-1, serviceInfo.toString(), message);
                    }
                }
            }
        });
    }

    /**
     * Logs the message pool's load. The last figure is getTaskCount, which is the approximate
     * number of tasks ever scheduled, not a count of threads.
     */
    private void printThreadPool() {
        Logger.d(TAG, "sendMessageThreadExecutor current queue size：" +
                sendMessageThreadExecutor.getQueue().size());
        Logger.d(TAG, "sendMessageThreadExecutor current active thread count：" +
                sendMessageThreadExecutor.getActiveCount());
        Logger.d(TAG, "sendMessageThreadExecutor total thread count：" +
                sendMessageThreadExecutor.getTaskCount());
    }

    /**
     * Blocking version of send that runs on the caller's thread for up to
     * TIMEOUT_FOR_SEND_MESSAGE. It returns null for an invalid receiver or no local address, the
     * receiver's reply text when the response status is "success", and an empty string in every
     * other case.
     */
    @Override
    public String sendSync(BDLinkServiceInfo serviceInfo, String message) {
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.ip) || serviceInfo.port < 0) {
            return null;
        }
        Logger.d(TAG, "sendSync BDLinkServiceInfo:" + serviceInfo + ", message:" + message);
        com.zaltatro.link.source.bean.Message msg = new com.zaltatro.link.source.bean.Message("Message");

        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList == null || ipAddrList.size() < 1) {
            return null;
        }
        String hostIp = ipAddrList.get(0);
        if (ipAddrList.size() > 1) {
            Logger.d(TAG, "local multiple ip before sendSync message sink ip:" + sinkIp + ",browsed ip:"
                    + ((browsedIps != null && browsedIps.size() > 0) ? browsedIps.get(0) : "null"));
            if (!TextUtils.isEmpty(sinkIp)) {
                hostIp = NetworkUtil.filterIp(ipAddrList, sinkIp);
                Logger.d(TAG, "local multiple ip before sendSync message, final ip:" + hostIp + " by sink ip:" + sinkIp);
            } else {
                if (browsedIps != null && browsedIps.size() > 0 && !TextUtils.isEmpty(browsedIps.get(0))) {
                    hostIp = NetworkUtil.filterIp(ipAddrList, browsedIps.get(0));
                    Logger.d(TAG, "local multiple ip before sendSync message, final ip:" + hostIp + " by browsedIps ip:" + browsedIps.get(0));
                }
            }
        }

        msg.ip = hostIp;
        msg.port = getHTTPPort();
        msg.message = message;

        HTTPResponse httpResponse = sendCmd(gson.toJson(msg), TIMEOUT_FOR_SEND_MESSAGE, serviceInfo.ip, serviceInfo.port);
        if (httpResponse != null && httpResponse.getStatusCode() == 200) {
            Logger.d(TAG, "sendSync http response:" + httpResponse.getContentString());
            GetMessageResponse response = gson.fromJson(httpResponse.getContentString(), GetMessageResponse.class);
            if (response != null && TextUtils.equals(response.status, "success")) {
                return response.message;
            }
        }
        return "";
    }

    @Override
    public void setPlayerListener(IPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Clears lastStatus so the first state polled after this play is reported. With no target it
     * returns without calling onLoading. onLoading runs on the caller's thread; the result arrives
     * on the executor thread, and every failure path reports onError(210010, 210012).
     */
    private void sendPlayCmd(final Play play) {
        lastStatus = null;
        if (serviceInfo == null || serviceInfo.ip == null) return;
        if (playerListener != null) {
            playerListener.onLoading();
        }
        Logger.d(TAG, "play bean:" + play);
        final String content = gson.toJson(play);
        Logger.d(TAG, "play content:" + content);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content, TIMEOUT_FOR_PLAY);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "play http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210010, 210012);
                            Monitor.sendSourceEvent("BDLink_Play_Failure", "response data is null or response status is not success");
                        } else {
                            // Setting status to 111 lets polls run again; a stop or new play after
                            // this point changes status and makes in-flight polls discard their
                            // results.
                            status = CMD_PLAY_SUCCESS;
                            handler.removeMessages(WHAT_QUERY_STATE_INFO);
                            // Polling starts only for mimeType values below 2; other types receive
                            // no position or state callbacks from this class.
                            if (play.mimeType < 2) {
                                handler.sendEmptyMessageDelayed(WHAT_QUERY_STATE_INFO, QUERY_STATE_INTERVAL);
                            }
                        }
                    } else {
                        if (httpResponse != null) {
                            playerListener.onError(210010, 210012);
                            Monitor.sendSourceEvent("BDLink_Play_Failure", "http status code:" + httpResponse.getStatusCode());
                        } else {
                            playerListener.onError(210010, 210012);
                            Monitor.sendSourceEvent("BDLink_Play_Failure", "http response is null");
                        }
                    }
                }
            }
        });
    }


    /**
     * Created in the constructor on handlerThread's looper; it is used only to schedule status
     * polls.
     */
    private Handler handler;
    /**
     * Initialized at its declaration, which Java runs before the constructor body, so the
     * constructor can start it despite this position in the file.
     */
    private HandlerThread handlerThread = new HandlerThread("BDLinkSource");


    /**
     * A successful pause produces no callback here; the polling loop sees PAUSED_PLAYBACK and
     * calls onPause. Only failures are reported, as onError(210020, 210012), and only when a
     * player listener is set.
     */
    private void sendPauseCmd(final Cmd cmd) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "pause http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210020, 210012);
                        }
                    } else {
                        playerListener.onError(210020, 210012);
                    }
                }
            }
        });
    }

    /**
     * Works like pause: success is reported by polling as onStart when PLAYING is seen, and
     * failures become onError(210040, 210012).
     */
    private void sendResumeCmd(final Cmd cmd) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "resume http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210040, 210012);
                        }
                    } else {
                        playerListener.onError(210040, 210012);
                    }
                }
            }
        });
    }


    /**
     * Sets status to -1 and removes every handler message first, so no new poll starts and any
     * in-flight poll drops its result. The caller then waits up to 500 ms for the stop request,
     * which queues behind earlier commands such as a 30 s play. onStop is called on the caller's
     * thread whether the request succeeded, failed or timed out.
     */
    private void sendStopCmd(final Cmd cmd) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        status = -1;
        handler.removeCallbacksAndMessages(null);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null && httpResponse != null && httpResponse.getStatusCode() == 200) {
                    Logger.d(TAG, "stop http response:" + httpResponse.getContentString());
                    Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                }
                Logger.d(TAG, "notify stop finished");
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (playerListener != null) {
            Logger.d(TAG, "will onStop");
            playerListener.onStop();
        }
    }

    /**
     * Seek failures become onError(210070, 210012); there is no success callback.
     */
    private void sendSeekCmd(final Seek seek) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(seek);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "seek http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210070, 210012);
                        }
                    } else {
                        playerListener.onError(210070, 210012);
                    }
                }
            }
        });
    }

    /**
     * Relative volume step up; failures become onError(210100, 210012).
     */
    private void sendAddVolumeCmd(final Cmd cmd) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "addVolume http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210100, 210012);
                        }
                    } else {
                        playerListener.onError(210100, 210012);
                    }
                }
            }
        });
    }

    /**
     * Relative volume step down; failures become onError(210110, 210012).
     */
    private void sendSubVolumeCmd(final Cmd cmd) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "subVolume http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210110, 210012);
                        }
                    } else {
                        playerListener.onError(210110, 210012);
                    }
                }
            }
        });
    }


    /**
     * Absolute volume as given by the caller; failures become onError(210050, 210012).
     */
    private void sendSetVolumeCmd(final SetVolume volume) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(volume);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (playerListener != null) {
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        Logger.d(TAG, "setVolume http response:" + httpResponse.getContentString());
                        Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                        if (response == null || !TextUtils.equals(response.status, "success")) {
                            playerListener.onError(210050, 210012);
                        }
                    } else {
                        playerListener.onError(210050, 210012);
                    }
                }
            }
        });
    }

    /**
     * Asks the current target for its network info and passes the result, or null on any failure,
     * to the listener on the executor thread.
     */
    private void getNetInfo(final GetNetInfo getNetInfo, final NetInfoListener listener) {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final String content = gson.toJson(getNetInfo);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content);
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    Logger.d(TAG, "getNetInfo http response:" + httpResponse.getContentString());
                    GetNetInfoResponse response = gson.fromJson(httpResponse.getContentString(), GetNetInfoResponse.class);
                    if (response != null && TextUtils.equals(response.status, "success") && response.result != null) {
                        if (listener != null) {
                            listener.onResult(response.result);
                            return;
                        }
                    }
                    listener.onResult(null);
                } else {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * Runs on the handler thread but queues the request on the command executor, so polls stay
     * ordered with other commands. Each successful poll reports the position; the next poll is
     * scheduled only when the reported state is non-empty and a listener is set. State changes are
     * reported once each, and failed polls report onError(210060, 210012) and retry a limited
     * number of times.
     */
    private void getStatusInfo() {
        if (serviceInfo == null || serviceInfo.ip == null) return;
        final Cmd cmd = new Cmd("GetStatusInfo");
        final String content = gson.toJson(cmd);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPResponse httpResponse = sendCmd(content, TIMEOUT_FOR_QUERY_STATE);
                // Checked again after the request returns, because a stop or new play may have
                // changed status while this request waited up to 15 s.
                if (status != CMD_PLAY_SUCCESS) return;
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    if (status != CMD_PLAY_SUCCESS) return;
                    Logger.d(TAG, "getStatusInfo http response:" + httpResponse.getContentString());
                    GetStatusInfo statusInfo = gson.fromJson(httpResponse.getContentString(), GetStatusInfo.class);
                    if (statusInfo != null && TextUtils.equals(statusInfo.status, "success")) {
                        retryCountForGetStatusInfo = 0;
                        if (statusInfo.result != null) {
                            if (playerListener != null) {
                                // Position updates are sent on every successful poll, before the
                                // check for unchanged state, so progress still moves while the
                                // state stays the same.
                                playerListener.onPositionUpdate(statusInfo.result.trackDuration, statusInfo.result.relTime);
                                if (!TextUtils.isEmpty(statusInfo.result.status)) {
                                    handler.removeMessages(WHAT_QUERY_STATE_INFO);
                                    handler.sendEmptyMessageDelayed(WHAT_QUERY_STATE_INFO, QUERY_STATE_INTERVAL);
                                }
                            }

                            // This local string shadows the static status field; the checks below
                            // compare the receiver's state, not the play status.
                            String status = statusInfo.result.status;
                            // A STOPPED reported before any other state since the last play is
                            // ignored and lastStatus stays null, so a leftover stop does not end
                            // the new session.
                            if (lastStatus == null && TextUtils.equals(status, "STOPPED")) {
                                return;
                            }
                            Logger.d(TAG, "lastStatus:" + lastStatus + ", status:" + status);
                            // Repeated states are dropped, so PLAYING reported by ten polls in a
                            // row calls onStart only once.
                            if (TextUtils.equals(lastStatus, status)) return;
                            lastStatus = status;
                            // States not listed below leave mode at -1, so no callback runs, but
                            // lastStatus still records them.
                            int mode = -1;
                            if (!TextUtils.isEmpty(status) && playerListener != null) {
                                switch (status) {
                                    case "LOADING":
                                        mode = 0;
                                        break;
                                    case "PLAYING":
                                        mode = 1;
                                        break;
                                    case "PAUSED_PLAYBACK":
                                        mode = 2;
                                        break;
                                    case "STOPPED":
                                        mode = 3;
                                        break;
                                    case "COMPLETED":
                                        mode = 4;
                                        break;
                                    case "NO_MEDIA_PRESENT":
                                        mode = 5;
                                        break;
                                }
                            }
                            // LOADING calls nothing. STOPPED, COMPLETED and NO_MEDIA_PRESENT also
                            // remove the scheduled poll, but the poll scheduled earlier in this
                            // same task is removed too, so polling ends.
                            switch (mode) {
                                case 0:
                                    break;
                                case 1: {
                                    playerListener.onStart();
                                    break;
                                }
                                case 2: {
                                    playerListener.onPause();
                                    break;
                                }
                                case 3: {
                                    handler.removeMessages(WHAT_QUERY_STATE_INFO);
                                    playerListener.onStop();
                                    break;
                                }
                                case 4: {
                                    handler.removeMessages(WHAT_QUERY_STATE_INFO);
                                    playerListener.onCompletion();
                                    break;
                                }
                                case 5: {
                                    handler.removeMessages(WHAT_QUERY_STATE_INFO);
                                    playerListener.onError(210010, 210014);
                                    break;
                                }
                            }

                        }
                    } else {
                        // Each consecutive failure increments the counter, and a new poll is
                        // scheduled only while the counter is below 3. Starting from 0, failures
                        // at counts 0, 1 and 2 each reschedule; the fourth consecutive failed
                        // poll, at count 3, stops polling.
                        playerListener.onError(210060, 210012);
                        if (retryCountForGetStatusInfo < RETRY_MAX_COUNT_FOR_GET_STATUS_INFO) {
                            handler.removeMessages(WHAT_QUERY_STATE_INFO);
                            handler.sendEmptyMessageDelayed(WHAT_QUERY_STATE_INFO, QUERY_STATE_INTERVAL);
                        }
                        retryCountForGetStatusInfo++;
                    }
                } else {
                    playerListener.onError(210060, 210012);
                    if (retryCountForGetStatusInfo < RETRY_MAX_COUNT_FOR_GET_STATUS_INFO) {
                        handler.removeMessages(WHAT_QUERY_STATE_INFO);
                        handler.sendEmptyMessageDelayed(WHAT_QUERY_STATE_INFO, QUERY_STATE_INTERVAL);
                    }
                    retryCountForGetStatusInfo++;
                }
            }
        });
    }

    /**
     * Shared request pipeline: JSON is Base64-encoded without line breaks, passed through
     * SecurityUtil.encode, and POSTed with the version header to the current serviceInfo using the
     * 15 s general timeout. Callers treat a null return as no response.
     */
    private HTTPResponse sendCmd(String content) {
        HTTPRequest httpRequest = new HTTPRequest();
        httpRequest.setMethod("POST");
        httpRequest.setTimeout(TIMEOUT_FOR_GENERAL);
        httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

        String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        String encryptContent = SecurityUtil.encode(base64);
        httpRequest.setContent(encryptContent);
        Logger.d(TAG, "send http request ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
        return httpRequest.post(context, "source", serviceInfo.ip, serviceInfo.port);
    }

    /**
     * Same pipeline with a timeout chosen by the caller, used for play and status polls.
     */
    private HTTPResponse sendCmd(String content, int responseTimeout) {
        HTTPRequest httpRequest = new HTTPRequest();
        httpRequest.setMethod("POST");
        httpRequest.setTimeout(responseTimeout);
        httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

        String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        String encryptContent = SecurityUtil.encode(base64);
        httpRequest.setContent(encryptContent);
        Logger.d(TAG, "send http request ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
        return httpRequest.post(context, "source", serviceInfo.ip, serviceInfo.port);
    }

    /**
     * Takes the address explicitly instead of reading serviceInfo, so send and sendSync can target
     * any receiver without changing the current playback target.
     */
    private HTTPResponse sendCmd(String content, int responseTimeout, String serverIp, int serverPort) {
        HTTPRequest httpRequest = new HTTPRequest();
        httpRequest.setMethod("POST");
        httpRequest.setTimeout(responseTimeout);
        httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

        String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        String encryptContent = SecurityUtil.encode(base64);
        httpRequest.setContent(encryptContent);
        Logger.d(TAG, "send http request ip:" + serverIp + ", port:" + serverPort + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
        return httpRequest.post(context, "source", serverIp, serverPort);
    }

    /**
     * Same as the timeout overload, but passes needRandomValue on to HTTPRequest.post.
     */
    private HTTPResponse sendCmd(String content, int responseTimeout, boolean needRandomValue) {
        HTTPRequest httpRequest = new HTTPRequest();
        httpRequest.setMethod("POST");
        httpRequest.setTimeout(responseTimeout);
        httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

        String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        String encryptContent = SecurityUtil.encode(base64);
        httpRequest.setContent(encryptContent);
        Logger.d(TAG, "send http request ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
        return httpRequest.post(context, "source", serviceInfo.ip, serviceInfo.port, needRandomValue);
    }

    /**
     * Acts only on keys currently in serviceInfoMap. For example, a cached address that fails its
     * probe before being confirmed in this process is neither reported nor removed from the
     * persisted cache. When the key is present, the entry is removed, the new list is reported
     * even when not browsing, and the smaller cache is saved.
     */
    private void serviceInfoLost(String ipandport) {
        if (TextUtils.isEmpty(ipandport)) return;
        if (!serviceInfoMap.containsKey(ipandport)) return;
        Logger.d(TAG, "serviceInfoLost address: " + ipandport);
        serviceInfoMap.remove(ipandport);
        synchronized (BDLinkSourceImpl.class) {
            if (browseListener != null) {
                browseListener.onBrowse(1, new ArrayList<>(serviceInfoMap.values()));
            }
            remoteAddrMap.remove(ipandport);
            String json = new Gson().toJson(remoteAddrMap);
            PreferenceUtils.setValue(context, REMOTE_ADDRESS, json);
        }

    }

    /**
     * Connects discovery events to the browse listener: code 1 carries the current list of
     * confirmed receivers, 2 an empty list when discovery finishes, and 4 a null list on errors.
     */
    private NsdListener mNsdListener = new NsdListener() {
        @Override
        public void onNsdDiscoveryFinished() {
            Logger.d(TAG, "onNsdDiscoveryFinished");
            if (browseListener != null) {
                browseListener.onBrowse(2, new ArrayList<BDLinkServiceInfo>());
            }
        }

        @Override
        public void onNsdServiceFound(NsdService service) {
            Logger.d(TAG, "onNsdServiceFound: " + service.toString());
        }

        // A resolved service is shown only after GetDeviceInfo succeeds and the channel matches.
        // It is then added to serviceInfoMap, reported, recorded in browsedIps and cached in
        // preferences. Its timestamp update makes the next checkCurrentDevice skip for 5 s.
        @Override
        public void onNsdServiceResolved(NsdService service) {
            Logger.d(TAG, "onNsdServiceResolved: " + service.toString());
            final BDLinkServiceInfo serviceInfo = new BDLinkServiceInfo();
            serviceInfo.ip = service.getHost().getHostAddress();
            serviceInfo.port = service.getPort();
            getDeviceInfo(serviceInfo.ip, serviceInfo.port, new DeviceInfoListener() {
                @Override
                public void onResult(DeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        serviceInfo.name = deviceInfo.name;
                        serviceInfo.data = deviceInfo.data;
                        serviceInfoMap.put(serviceInfo.ip + ":" + serviceInfo.port, serviceInfo);
                        lastHandleDeviceTime = System.currentTimeMillis();
                        Logger.d(TAG, "onNsd service resolve result, ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", name:" + serviceInfo.name + ", data:" + serviceInfo.data);
                        synchronized (BDLinkSourceImpl.class) {
                            // Unlike the cached-device path, this report is made even after
                            // stopBrowse.
                            if (browseListener != null) {
                                browseListener.onBrowse(1, new ArrayList<>(serviceInfoMap.values()));
                            }
                            browsedIps.add(serviceInfo.ip);
                            remoteAddrMap.put(serviceInfo.ip + ":" + serviceInfo.port, serviceInfo);
                            String json = new Gson().toJson(remoteAddrMap);
                            PreferenceUtils.setValue(context, REMOTE_ADDRESS, json);
                        }
                    } else {
                        serviceInfoLost(serviceInfo.ip + ":" + serviceInfo.port);
                    }
                }
            });
        }

        @Override
        public void onNsdServiceLost(NsdService service) {
            Logger.d(TAG, "onNsdServiceLost: " + service.toString());
            if (service == null) return;
            String name = service.getName();
            if (!TextUtils.isEmpty(name) && name.contains("_")) {
                String[] result = name.split("_");
                serviceInfoLost(result[1]);
            } else {
                if (service.getHost() == null) return;
                String ip = service.getHost().getHostAddress();
                int port = service.getPort();
                if (TextUtils.isEmpty(ip)) return;
                serviceInfoLost(ip + ":" + port);
            }
        }

        @Override
        public void onNsdRegistered(NsdService service) {

        }

        @Override
        public void onNsdUnRegistered(NsdService service) {

        }

        // Reports code 4 with a null list; callers must handle the null.
        @Override
        public void onNsdError(String service, int errorCode, String description) {
            Logger.d(TAG, "onNsdError");
            synchronized (BDLinkSourceImpl.class) {
                if (browseListener != null) {
                    browseListener.onBrowse(4, null);
                }
            }
        }
    };

    /**
     * Addresses of receivers confirmed by GetDeviceInfo, in the order they were confirmed. Nothing
     * in this class removes entries, and only the first one is used when a local address is
     * chosen.
     */
    private CopyOnWriteArrayList<String> browsedIps = new CopyOnWriteArrayList<>();
    /**
     * Host of the last receiver that sent a request to the local server; when set, it wins over
     * browsedIps for choosing the advertised local address.
     */
    private String sinkIp;

    /**
     * Callback for getDeviceInfo; null means the receiver gave no valid answer.
     */
    interface DeviceInfoListener {
        void onResult(DeviceInfo deviceInfo);
    }

    /**
     * Probes a receiver on a Dispatcher thread with up to 3 attempts of 5 s each, so the worst
     * case is about 15 s before onResult(null). The first response with status "success" and a
     * result ends it. A channel mismatch returns without calling the listener, so the receiver is
     * neither added nor removed. A null listener skips the probe entirely.
     */
    private void getDeviceInfo(final String ip, final int port, final DeviceInfoListener deviceInfoListener) {
        if (deviceInfoListener == null) return;
        Dispatcher.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                Cmd cmd = new Cmd("GetDeviceInfo");
                String content = gson.toJson(cmd);
                String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                String encryptContent;
                // only the encoding step is serialized across threads
                synchronized (BDLinkSourceImpl.class) {
                    encryptContent = SecurityUtil.encode(base64);
                }
                // A 200 response whose status is not "success" also counts as a failed attempt and
                // is retried.
                for (int i = 0; i < 3; i++) {
                    HTTPRequest httpRequest = new HTTPRequest();
                    httpRequest.setMethod("POST");
                    httpRequest.setTimeout(TIMEOUT_FOR_CHECK_DEVICE);
                    httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);
                    httpRequest.setContent(encryptContent);
                    Logger.d(TAG, "send http request ip:" + ip + ", port:" + port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
                    HTTPResponse httpResponse = httpRequest.post(context, "source", ip, port);
                    if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                        GetDeviceInfo deviceInfo = gson.fromJson(httpResponse.getContentString(), GetDeviceInfo.class);
                        if (deviceInfo != null && TextUtils.equals(deviceInfo.status, "success") && deviceInfo.result != null) {
                            // With no private channel set, receivers from any channel are
                            // accepted.
                            if (!TextUtils.isEmpty(privateChannel) && !privateChannel.equals(deviceInfo.result.privateChannel)) {
                                return;
                            } else {
                                deviceInfoListener.onResult(deviceInfo.result);
                                return;
                            }
                        }
                    }
                }
                deviceInfoListener.onResult(null);
            }
        });

    }

    /**
     * Tells the receiver where to reach this device: the chosen local address, the HTTP server
     * port and the name given to startServer, which is empty until then. It returns without any
     * callback for a null receiver or when there is no local address.
     */
    @Override
    public void register(BDLinkServiceInfo serviceInfo, final IRegisterResultListener listener) {
        if (serviceInfo == null || serviceInfo.ip == null) return;

        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList == null || ipAddrList.size() == 0) return;

        String hostIp = ipAddrList.get(0);
        if (ipAddrList.size() > 1) {
            Logger.d(TAG, "local multiple ip before register sink ip:" + sinkIp + ",browsed ip:"
                    + ((browsedIps != null && browsedIps.size() > 0) ? browsedIps.get(0) : "null"));
            if (!TextUtils.isEmpty(sinkIp)) {
                hostIp = NetworkUtil.filterIp(ipAddrList, sinkIp);
                Logger.d(TAG, "local multiple ip before register, final ip:" + hostIp + " by sink ip:" + sinkIp);
            } else {
                if (browsedIps != null && browsedIps.size() > 0 && !TextUtils.isEmpty(browsedIps.get(0))) {
                    hostIp = NetworkUtil.filterIp(ipAddrList, browsedIps.get(0));
                    Logger.d(TAG, "local multiple ip before register, final ip:" + hostIp + " by browsedIps ip:" + browsedIps.get(0));
                }
            }
        }
        Register register;
        register = new Register();
        register.ip = hostIp;
        register.port = getHTTPPort();
        register.name = deviceName;
        Monitor.sentBDLinkRegisterEvent(register.toString(), serviceInfo.toString());
        register(register, serviceInfo, listener);
    }

    /**
     * Queued on the command executor, so it waits behind playback commands. Every callback passes
     * register.ip. A 200 response without status "success" is reported as a failure with code 200,
     * and no response at all as -1.
     */
    private void register(final Register register, final BDLinkServiceInfo serviceInfo, final IRegisterResultListener listener) {
        final String content = gson.toJson(register);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPRequest httpRequest = new HTTPRequest();
                httpRequest.setMethod("POST");
                httpRequest.setTimeout(TIMEOUT_FOR_GENERAL);
                httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

                String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                String encryptContent = SecurityUtil.encode(base64);
                httpRequest.setContent(encryptContent);
                Logger.d(TAG, "send http request ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
                HTTPResponse httpResponse = httpRequest.post(context, "source", serviceInfo.ip, serviceInfo.port);
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    Logger.d(TAG, "register http response:" + httpResponse.getContentString());
                    Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                    if (response != null && TextUtils.equals(response.status, "success")) {
                        if (listener != null) {
                            listener.onSuccess(register.ip);
                        }
                        Monitor.sentBDLinkRegisterSuccessEvent(register.toString(), serviceInfo.toString());
                    } else {
                        if (listener != null) {
                            listener.onFailure(register.ip, httpResponse.getStatusCode(), "register error not response");
                        }
                        Monitor.sentBDLinkRegisterFailureEvent(httpResponse.getStatusCode(), register.toString(), serviceInfo.toString());

                    }
                } else {
                    if (httpResponse != null) {
                        if (listener != null) {
                            listener.onFailure(register.ip, httpResponse.getStatusCode(), "register error not response");
                        }
                        Monitor.sentBDLinkRegisterFailureEvent(httpResponse.getStatusCode(), register.toString(), serviceInfo.toString());

                    } else {
                        if (listener != null) {
                            listener.onFailure(register.ip, -1, "register error not response");
                        }
                        Monitor.sentBDLinkRegisterFailureEvent(-1, register.toString(), serviceInfo.toString());
                    }
                }
            }
        });
    }


    /**
     * Sends one Unregister per local address, each with its own callback, so the listener may be
     * called once per address and with mixed results.
     */
    @Override
    public void unregister(BDLinkServiceInfo serviceInfo, final IRegisterResultListener listener) {
        if (serviceInfo == null || serviceInfo.ip == null) return;

        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        for (String h : ipAddrList) {
            final Unregister unregister = new Unregister();
            unregister.ip = h;
            unregister.port = getHTTPPort();
            unregister.name = deviceName;
            Monitor.sentBDLinkUnregisterEvent(unregister.toString(), serviceInfo.toString());
            unregister(unregister, serviceInfo, listener);
        }
    }

    /**
     * Same request and result mapping as the private register method, with Unregister as the body
     * and unregister.ip in the callbacks.
     */
    private void unregister(final Unregister unregister, final BDLinkServiceInfo serviceInfo, final IRegisterResultListener listener) {
        final String content = gson.toJson(unregister);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPRequest httpRequest = new HTTPRequest();
                httpRequest.setMethod("POST");
                httpRequest.setTimeout(TIMEOUT_FOR_GENERAL);
                httpRequest.setHeader(HTTP_HEADER_VERSION, VERSION);

                String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                String encryptContent = SecurityUtil.encode(base64);
                httpRequest.setContent(encryptContent);
                Logger.d(TAG, "send http request ip:" + serviceInfo.ip + ", port:" + serviceInfo.port + ", content:" + content + ", base64:" + base64 + ", encryptContent:" + encryptContent);
                HTTPResponse httpResponse = httpRequest.post(context, "source", serviceInfo.ip, serviceInfo.port);
                if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                    Logger.d(TAG, "unregister http response:" + httpResponse.getContentString());
                    Response response = gson.fromJson(httpResponse.getContentString(), Response.class);
                    if (response != null && TextUtils.equals(response.status, "success")) {
                        if (listener != null) {
                            listener.onSuccess(unregister.ip);
                        }
                        Monitor.sentBDLinkUnregisterSuccessEvent(unregister.toString(), serviceInfo.toString());
                    } else {
                        Monitor.sentBDLinkUnregisterFailureEvent(httpResponse.getStatusCode(), unregister.toString(), serviceInfo.toString());
                        if (listener != null) {
                            listener.onFailure(unregister.ip, httpResponse.getStatusCode(), "register error not response");
                        }
                    }
                } else {
                    if (httpResponse != null) {
                        Monitor.sentBDLinkUnregisterFailureEvent(httpResponse.getStatusCode(), unregister.toString(), serviceInfo.toString());
                        if (listener != null) {
                            listener.onFailure(unregister.ip, httpResponse.getStatusCode(), "register error not response");
                        }
                    } else {
                        Monitor.sentBDLinkUnregisterFailureEvent(-1, unregister.toString(), serviceInfo.toString());
                        if (listener != null) {
                            listener.onFailure(unregister.ip, -1, "register error not response");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setMessageListener(IMessageListener listener) {
        this.messageListener = listener;
    }

    /**
     * The name is stored before the server starts and is sent in later Register and Unregister
     * requests. If the server is already open, its port is kept.
     */
    @Override
    public void startServer(String name) {
        this.deviceName = name;
        startHTTPServer();
    }

    @Override
    public void stopServer() {
        stopHTTPServer();
    }

    @Override
    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * The target is replaced at once, before the probe answers, so commands issued right after
     * connect go to info even if the probe later fails. Failure calls onDisconnect(info, 201,
     * 400); success fills in name and data and calls onConnect(info, 0). A channel mismatch
     * produces no callback.
     */
    @Override
    public void connect(final BDLinkServiceInfo info) {
        Logger.d(TAG, "connect(), serviceInfo:" + info);
        this.serviceInfo = info;
        getDeviceInfo(info.ip, info.port, new DeviceInfoListener() {
            @Override
            public void onResult(DeviceInfo deviceInfo) {
                if (connectListener != null) {
                    if (deviceInfo == null) {
                        connectListener.onDisconnect(info, 201, 400);
                    } else {
                        info.name = deviceInfo.name;
                        info.data = deviceInfo.data;
                        connectListener.onConnect(info, 0);
                    }
                }
            }
        });
    }

    /**
     * Runs on the HTTP server's threads. It reverses the sendCmd pipeline (SecurityUtil.decode,
     * then Base64) and records the sender as sinkIp. Only the "Message" command is handled, which
     * answers the request and notifies the listener. Nothing is answered when the version is
     * lower, the body is empty or unparseable, no message listener is set, or the command is
     * different.
     */
    @Override
    public void httpRequestRecieved(HTTPRequest httpRequest) {
        Logger.d(TAG, "receive http request:" + httpRequest.getContentString() + ", remote address:" + httpRequest.getRemoteAddress() + ", version:" + httpRequest.getIntegerHeaderValue(HTTP_HEADER_VERSION) + ", thread:" + Thread.currentThread());
        if (httpRequest.getIntegerHeaderValue(HTTP_HEADER_VERSION) < VERSION) return;
        String content = httpRequest.getContentString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String decryptContent = SecurityUtil.decode(content);
        String body = new String(Base64.decode(decryptContent, Base64.NO_WRAP));
        Logger.d(TAG, "receive http body:" + body);

        String[] remoteAddress = httpRequest.getRemoteAddress().split(":");
        sinkIp = remoteAddress[0];

        Gson gson = new Gson();
        com.zaltatro.link.source.bean.Message commonBean;
        try {
            commonBean = gson.fromJson(body, com.zaltatro.link.source.bean.Message.class);
        } catch (Exception e) {
            e.printStackTrace();
            commonBean = null;
        }
        if (commonBean == null) {
            return;
        }
        Monitor.sentBDLinkSourceReceiveMessageEvent(commonBean.toString());
        if (messageListener == null) return;

        String cmd = commonBean.getCmd();
        switch (cmd) {
            case "Message": {
                com.zaltatro.link.source.bean.Message message = commonBean;
                BDLinkServiceInfo serviceInfo = new BDLinkServiceInfo();
                serviceInfo.ip = message.ip;
                serviceInfo.port = message.port;
                serviceInfo.name = message.name;
                // The synchronous reply is built and sent before onMessage is called, so the
                // listener gets onMessageSync and then onMessage for the same text.
                sendMessageResponse(httpRequest, message.message);
                Logger.d(TAG, "receive http request: message serviceInfo:" + serviceInfo + ", message:" + message.message);
                messageListener.onMessage(serviceInfo, message.message);
            }
            break;
        }

    }

    /**
     * Replies with a plain JSON body and status 200; the body is not run through the encode
     * pipeline used for outgoing requests.
     */
    private void sendSuccessResponse(HTTPRequest httpRequest) {
        Response response = new Response("success");
        Gson gson = new Gson();
        HTTPResponse httpResponse = new HTTPResponse();
        httpResponse.setStatusCode(200);
        httpResponse.setContent(gson.toJson(response));
        httpRequest.post(httpResponse);
    }

    /**
     * The listener's reply is appended to an empty string, so a null from onMessageSync is sent as
     * the text "null". The reply JSON is sent unencoded with status 200.
     */
    private void sendMessageResponse(HTTPRequest httpRequest, String message) {
        String messageResponse = "";
        if (messageListener != null) {
            messageResponse += messageListener.onMessageSync(message);
        }
        GetMessage response = new GetMessage();
        response.status = "success";
        response.message = messageResponse;
        Gson gson = new Gson();
        HTTPResponse httpResponse = new HTTPResponse();
        httpResponse.setStatusCode(200);
        httpResponse.setContent(gson.toJson(response));
        httpRequest.post(httpResponse);
    }

    /**
     * Uses the stored port if it can be bound right now, otherwise 3531, otherwise an OS-assigned
     * port that is then stored. For example, with stored 40000 busy and 3531 free, the result is
     * 3531 and the preference keeps 40000. It returns -1 when no port can be bound.
     */
    private int getHTTPServerPort() {
        int port = PreferenceUtils.getValue(context, "BDLink", "http_server_port", HTTP_DEFAULT_PORT);
        if (-1 == checkDefaultPort(port)) {
            port = HTTP_DEFAULT_PORT;
            if (-1 == checkDefaultPort(HTTP_DEFAULT_PORT)) {
                port = findAvaiablePort();
                if (port < 0 || port > 65535) return port;
                PreferenceUtils.setValue(context, "BDLink", "http_server_port", port);
            }
        }
        return port;
    }

    /**
     * Checks a port by binding a server socket and closing it again, returning the bound port or
     * -1. Port 0 makes the OS pick a port, so the result is that port rather than 0.
     */
    private int checkDefaultPort(int defaultPort) {
        if (defaultPort < 0 || defaultPort > 65535) {
            return -1;
        }
        int port = -1;
        ServerSocket server = null;
        try {
            server = new ServerSocket(defaultPort);
            // local port
            port = server.getLocalPort();
        } catch (IOException e) {
            Logger.d(TAG, "Couldn't assign port to your service.");
            e.printStackTrace();
        } finally {
            if (null != server) {
                try {
                    server.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return port;
    }

    /**
     * Binding port 0 lets the OS choose a free port, which is returned after the socket is closed;
     * -1 if binding fails.
     */
    private int findAvaiablePort() {
        int port = -1;
        ServerSocket server = null;
        try {
            server = new ServerSocket(0);
            // local port
            port = server.getLocalPort();
        } catch (IOException e) {
            Logger.d(TAG, "Couldn't assign port to your service.");
            e.printStackTrace();
        } finally {
            if (null != server) {
                try {
                    server.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return port;
    }

    /**
     * A non-empty server list means the server is already open, so it returns true without
     * changing the port. Otherwise it picks a port, stores it as httpPort (the port later
     * advertised to receivers), opens the list, registers this instance as request listener and
     * starts it. Failures are sent to Monitor and return false.
     */
    private boolean startHTTPServer() {
        Logger.d(TAG, "start HTTP Server");
        HTTPServerList httpServerList = getHTTPServerList();
        if (httpServerList.size() > 0) {
            return true;
        }

        int http_port = getHTTPServerPort();
        if (-1 == http_port) {
            Logger.d(TAG, "start server failure, port:" + http_port);
            Monitor.sendSinkEvent("BDLink_Start_Server_Failure", "Start server failure, failed to allocate port.");
            return false;
        }

        setHTTPPort(http_port);
        if (!httpServerList.open(getHTTPPort())) {
            Logger.d(TAG, "start server failure, open failure");
            Monitor.sendSinkEvent("BDLink_Start_Server_Failure", "start server failure, open failure.");
            return false;
        }
        httpServerList.addRequestListener(this);
        httpServerList.start();
        Logger.d(TAG, "start server success, port:" + getHTTPPort());
        Monitor.sendSinkEvent("BDLink_Start_Server_Success", "Start server success, server port:" + getHTTPPort());
        return true;
    }

    /**
     * clear empties the list so the next startHTTPServer sees size 0 and opens a new server.
     */
    private void stopHTTPServer() {
        Logger.d(TAG, "stop HTTP Server");
        HTTPServerList httpServerList = getHTTPServerList();
        httpServerList.stop();
        httpServerList.close();
        httpServerList.clear();
    }

    /**
     * Created lazily with the bind addresses and port current at the first call; later
     * setHTTPBindAddress calls do not affect an existing list, so bind addresses must be set
     * before it is first used.
     */
    public HTTPServerList getHTTPServerList() {
        if (null == httpServerList) {
            httpServerList = new HTTPServerList(httpBinds, httpPort);
        }
        return httpServerList;
    }

    public void setHTTPBindAddress(InetAddress[] addresses) {
        httpBinds = addresses;
    }

    public InetAddress[] getHTTPBindAddress() {
        return httpBinds;
    }

    private HTTPServerList httpServerList = null;
    private InetAddress[] httpBinds = null;
    /**
     * Advertised in Register, Unregister, Message and getServiceInfo. It stays 3531 until
     * startHTTPServer picks a port, even if the server never opens.
     */
    private int httpPort = HTTP_DEFAULT_PORT;

    public int getHTTPPort() {
        return httpPort;
    }

    public void setHTTPPort(int port) {
        httpPort = port;
    }

    /**
     * Describes how receivers can reach this device: the local address chosen as in send, plus the
     * HTTP port. The name is left unset, and the result is null when there is no local address.
     */
    public BDLinkServiceInfo getServiceInfo() {
        BDLinkServiceInfo sinkServiceInfo = new BDLinkServiceInfo();
        List<String> ipAddrList = NetworkUtil.getLocalIpAddr();
        if (ipAddrList != null && ipAddrList.size() >= 1) {
            String hostIp = ipAddrList.get(0);
            if (ipAddrList.size() > 1) {
                Logger.d(TAG, "local multiple ip before get ServiceInfo  sink ip:" + sinkIp + ",browsed ip:"
                        + ((browsedIps != null && browsedIps.size() > 0) ? browsedIps.get(0) : "null"));
                if (!TextUtils.isEmpty(sinkIp)) {
                    hostIp = NetworkUtil.filterIp(ipAddrList, sinkIp);
                    Logger.d(TAG, "local multiple ip before get ServiceInfo, final ip:" + hostIp + " by sink ip:" + sinkIp);
                } else {
                    if (browsedIps != null && browsedIps.size() > 0 && !TextUtils.isEmpty(browsedIps.get(0))) {
                        hostIp = NetworkUtil.filterIp(ipAddrList, browsedIps.get(0));
                        Logger.d(TAG, "local multiple ip before get ServiceInfo, final ip:" + hostIp + " by browsedIps ip:" + browsedIps.get(0));
                    }
                }

            }
            sinkServiceInfo.ip = hostIp;
            sinkServiceInfo.port = getHTTPPort();
        } else {
            return null;
        }

        return sinkServiceInfo;
    }

    /**
     * Callback for the GetNetInfo request; it gets null when the receiver gives no valid result.
     */
    interface NetInfoListener {
        void onResult(NetInfo netInfo);
    }
}
