/*
 * Runs the BDLink receive side. startServer opens an HTTP server, registers its bound port over
 * NSD and reports a ServerInfo under serviceId 1. onRequest unwraps each body into a Cmd, and
 * handle dispatches it with the sender's ip as the client id. Every reply body is a JSON object
 * whose status is success or failure.
 */
package com.zaltatro.link.sink.api;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.net.http.HTTPRequest;
import com.zaltatro.cast.common.net.http.HTTPResponse;
import com.zaltatro.cast.common.net.http.HTTPServer;
import com.zaltatro.cast.common.security.SecurityUtil;
import com.zaltatro.cast.common.sink.CastInfo;
import com.zaltatro.cast.common.sink.ClientInfo;
import com.zaltatro.cast.common.sink.IPreemptListener;
import com.zaltatro.cast.common.sink.ServerInfo;
import com.zaltatro.link.sink.bean.Cmd;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone as BDLink receiver: an HTTP server, announced over NSD as "_BDLink._tcp.", that
 * takes the encoded JSON commands of a BDLink source. A Play waits for the app's notifyPreempt
 * before it is reported through onCast; playback commands go to the reverse control by client
 * (the sender's ip).
 */
public class BDLinkSink {
    private static final String TAG = "BDLinkSink";
    private final Gson gson = new Gson();
    /**
     * Holds one pending Play per sender ip; a newer Play from the same ip replaces the older one.
     * The concurrent map lets request handling put and notifyPreempt remove without extra locking.
     */
    private final Map<String, CastInfo> pendingCasts = new ConcurrentHashMap<>();
    private Context context;
    private IServerListener serverListener;
    private IPreemptListener preemptListener;
    private IMultipleReverseControl reverseControl;
    private boolean multipleCast;
    private HTTPServer server;
    private String deviceName;
    /**
     * Non-null while an NSD registration is outstanding, so stopServer knows what to unregister.
     */
    private NsdManager.RegistrationListener registration;

    /**
     * register and stopServer get NsdManager from this context. If it is missing, register catches
     * the resulting NullPointerException and the server stays reachable by ip and port only.
     */
    public void bindSdk(Context context) {
        this.context = context;
    }

    public void setServerListener(IServerListener listener) {
        this.serverListener = listener;
    }

    public void setPreemptListener(IPreemptListener listener) {
        this.preemptListener = listener;
    }

    public void setMultipleCast(boolean multipleCast) {
        this.multipleCast = multipleCast;
    }

    public void setMultipleReverseControl(IMultipleReverseControl control) {
        this.reverseControl = control;
    }

    public void startServer(String deviceName) {
        this.deviceName = deviceName;
        HTTPServer httpServer = new HTTPServer();
        // A failed open reports error 10008 on serviceId 1 and leaves the server field and the NSD
        // state unchanged.
        if (!httpServer.open(null, 0)) {
            if (serverListener != null) {
                serverListener.onError(1, 10008, -1);
            }
            return;
        }
        httpServer.addRequestListener(this::onRequest);
        httpServer.start();
        server = httpServer;
        // Registration uses the port actually bound. Its listener only logs, so onStart is
        // reported without waiting for NSD.
        register(httpServer.getPort());
        if (serverListener != null) {
            ServerInfo info = new ServerInfo();
            info.deviceName = deviceName;
            info.serverPort = httpServer.getPort();
            serverListener.onStart(1, info);
        }
    }

    public void stopServer() {
        if (server == null) {
            return;
        }
        server.stop();
        server.close();
        server = null;
        if (registration != null) {
            // A RuntimeException from unregisterService is only logged, and registration is
            // cleared either way.
            try {
                ((NsdManager) context.getSystemService(Context.NSD_SERVICE)).unregisterService(registration);
            } catch (RuntimeException e) {
                Logger.w(TAG, "unregister: " + e);
            }
            registration = null;
        }
        if (serverListener != null) {
            serverListener.onStop(1);
        }
    }

    /**
     * The app's answer to onPreempt: an allowed Play is reported as a cast, a refused one dropped.
     */
    public void notifyPreempt(boolean allow, ClientInfo clientInfo) {
        // remove takes the pending cast out whatever the answer, so each Play is reported at most
        // once and a refused one is gone. A null client, or one with nothing pending, does
        // nothing.
        CastInfo castInfo = clientInfo == null ? null : pendingCasts.remove(clientInfo.ip);
        if (allow && castInfo != null && serverListener != null) {
            serverListener.onCast(1, castInfo);
        }
    }

    private void register(int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("BDLink");
        info.setServiceType("_BDLink._tcp.");
        info.setPort(port);
        registration = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.w(TAG, "NSD registration failed: " + errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                Logger.d(TAG, "NSD registered: " + serviceInfo);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        // An NSD failure leaves the HTTP server running; registration is reset, so stopServer
        // skips unregistering.
        try {
            ((NsdManager) context.getSystemService(Context.NSD_SERVICE)).registerService(info, NsdManager.PROTOCOL_DNS_SD, registration);
        } catch (RuntimeException e) {
            Logger.w(TAG, "NSD unavailable, reachable by ip and port only: " + e);
            registration = null;
        }
    }

    private void onRequest(HTTPRequest request) {
        HTTPResponse response = new HTTPResponse();
        JsonObject reply = new JsonObject();
        try {
            // A request whose version header reads below 1 is rejected before its body is touched,
            // ending in 400.
            if (request.getIntegerHeaderValue("version") < 1) {
                throw new IllegalArgumentException("no version header");
            }
            // SecurityUtil.decode shifts each Base64-alphabet character 32 places mod 64, so index
            // 0 'A' becomes index 32 'g' and 'g' goes back to 'A'; '=' is left as is. The result
            // is Base64-decoded without line wraps and read as UTF-8 JSON.
            String json = new String(Base64.decode(SecurityUtil.decode(request.getContentString()), Base64.NO_WRAP), StandardCharsets.UTF_8);
            reply = handle(gson.fromJson(json, Cmd.class), request.getRemoteAddress().split(":")[0]);
            // 200 is set only once handle returns. Invalid Base64 or JSON, a body that yields a
            // null Cmd, or a missing cmd field throws instead, and the request gets 400.
            response.setStatusCode(200);
        } catch (Exception e) {
            Logger.w(TAG, "bad request: " + e);
            response.setStatusCode(400);
            // reply is still the empty object from before the try, so the body is exactly
            // {"status":"failure"}.
            reply.addProperty("status", "failure");
        }
        // A failure decided inside handle still goes out with HTTP 200, with status failure in the
        // body.
        response.setContent(reply.toString());
        request.post(response);
    }

    /**
     * Builds the reply for one command. It starts as success, and only the cases without a control
     * or with an unknown command turn it into failure.
     */
    private JsonObject handle(Cmd cmd, String clientId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        // Read once, so a concurrent setMultipleReverseControl cannot swap the control between the
        // null check and its use.
        IMultipleReverseControl control = reverseControl;
        switch (cmd.cmd) {
            // Device info sends the configured name, with data and privateChannel as empty
            // strings.
            case Cmd.GET_DEVICE_INFO: {
                JsonObject result = new JsonObject();
                result.addProperty("name", deviceName);
                result.addProperty("data", "");
                result.addProperty("privateChannel", "");
                reply.add("result", result);
                break;
            }
            case Cmd.PLAY: {
                CastInfo castInfo = new CastInfo();
                castInfo.clientID = clientId;
                castInfo.castType = 1;
                // Type 1 and info 101 (play), with the media fields and the AES key and IV copied
                // from the command.
                castInfo.infoType = 101;
                castInfo.mimeType = cmd.mimeType;
                castInfo.url = cmd.url;
                castInfo.mediaTitle = cmd.mediaTitle;
                castInfo.mediaArtist = cmd.mediaArtist;
                castInfo.mediaAlbum = cmd.mediaAlbum;
                castInfo.mediaAlbumUrl = cmd.getMediaAlbumUrl;
                castInfo.startPosition = cmd.startPosition;
                castInfo.aesKey = cmd.aesKey;
                castInfo.aesIV = cmd.aesIV;
                // Stored before the app is asked, because notifyPreempt finds the cast by this ip.
                pendingCasts.put(clientId, castInfo);
                ClientInfo client = new ClientInfo();
                client.clientID = clientId;
                client.ip = clientId;
                client.name = cmd.name;
                // With a listener, the reply is success although the app decides later; without
                // one, the cast is accepted and reported at once.
                if (preemptListener != null) {
                    preemptListener.onPreempt(client);
                } else {
                    notifyPreempt(true, client);
                }
                break;
            }
            case Cmd.STOP: {
                CastInfo castInfo = new CastInfo();
                castInfo.clientID = clientId;
                castInfo.infoType = 102;
                // Stop goes to the app's player first and is then reported as infoType 102; the
                // reply is success even without a control or a listener.
                castInfo.stopInfo = new CastInfo.StopInfo(1, 102);
                if (control != null) {
                    control.onStop(clientId);
                }
                if (serverListener != null) {
                    serverListener.onCast(1, castInfo);
                }
                break;
            }
            case Cmd.GET_STATUS_INFO: {
                // Status needs the control; the result carries status, trackDuration and relTime
                // from the control's answers for this client.
                if (control == null) {
                    reply.addProperty("status", "failure");
                    break;
                }
                JsonObject result = new JsonObject();
                result.addProperty("status", control.getPlayState(clientId));
                result.addProperty("trackDuration", control.getDuration(clientId));
                result.addProperty("relTime", control.getCurrentPosition(clientId));
                reply.add("result", result);
                break;
            }
            case Cmd.REGISTER:
            case Cmd.UNREGISTER:
                break;
            default:
                // The remaining commands all need the control; an unknown command also answers
                // failure, still with HTTP 200.
                if (control == null) {
                    reply.addProperty("status", "failure");
                } else if (Cmd.PAUSE.equals(cmd.cmd)) {
                    control.onPause(clientId);
                } else if (Cmd.RESUME.equals(cmd.cmd)) {
                    control.onPlay(clientId, cmd.speed);
                } else if (Cmd.SEEK.equals(cmd.cmd)) {
                    // The third argument, time, is always 0 here.
                    control.onSeek(clientId, cmd.position, 0);
                } else if (Cmd.SET_VOLUME.equals(cmd.cmd)) {
                    control.onVolume(clientId, cmd.volume);
                } else if (Cmd.SPEED.equals(cmd.cmd)) {
                    control.onSpeed(clientId, cmd.speed);
                } else {
                    reply.addProperty("status", "failure");
                }
                break;
        }
        return reply;
    }
}
