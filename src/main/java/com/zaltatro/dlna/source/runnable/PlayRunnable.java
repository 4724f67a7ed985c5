/*
 * Drives one playback request on a DLNA renderer from a worker thread. The constructor used
 * decides what run() does: push the media described by a DLNAPlayerInfo, push a plain or
 * local-file URL, or just resume at a given speed. For new media, run() sends SetAVTransportURI,
 * then Play, then an optional Seek, and each step runs only if the one before returned true.
 * Results go back through IDLNAPlayerListener. In the first two modes, URI, Play and Seek failures
 * are also reported with Monitor.sendSourceEvent.
 */
package com.zaltatro.dlna.source.runnable;

import android.text.TextUtils;

import com.zaltatro.cast.common.Logger;
import com.zaltatro.cast.common.Monitor;
import com.zaltatro.cast.common.Utils;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.dlna.source.action.Play;
import com.zaltatro.dlna.source.action.Seek;
import com.zaltatro.dlna.source.action.SetAVTransportURI;
import com.zaltatro.dlna.source.api.DLNAPlayerInfo;
import com.zaltatro.dlna.source.api.IDLNAPlayerListener;
import com.zaltatro.dlna.source.utils.DeviceUtil;

public class PlayRunnable implements Runnable {
    private static final String TAG = "PlayRunnable";

    /**
     * Each constructor fills only its own mode's fields and leaves the rest null, 0 or false;
     * run() then picks a mode by checking whether playerInfo and url are set.
     */
    private Device device;
    private String speed;
    private int mediaType;
    private String url;
    private boolean isLocalFile;
    private int httpPort;
    private IDLNAPlayerListener listener;
    private DLNAPlayerInfo playerInfo;

    /**
     * Resume mode: url and playerInfo stay null, so run() reaches its final branch and only sends
     * Play with this speed string.
     */
    public PlayRunnable(Device device, String speed, IDLNAPlayerListener listener) {
        this.device = device;
        this.speed = speed;
        this.listener = listener;
    }

    /**
     * Item mode: run() gives playerInfo priority over every other field, and httpPort is used only
     * when playerInfo has no URL and its local path must be served.
     */
    public PlayRunnable(Device device, DLNAPlayerInfo playerInfo, int httpPort, IDLNAPlayerListener listener) {
        this.device = device;
        this.playerInfo = playerInfo;
        this.httpPort =httpPort;
        this.listener = listener;
    }

    /**
     * URL mode is used only when url is non-empty; isLocalFile true makes url a path appended to
     * this device's HTTP address, while false sends it as is.
     */
    public PlayRunnable(Device device, String url, int mediaType, boolean isLocalFile, int httpPort, IDLNAPlayerListener listener) {
        this.device = device;
        this.url = url;
        this.mediaType = mediaType;
        this.isLocalFile = isLocalFile;
        this.httpPort = httpPort;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Branch order matters: a non-null playerInfo wins even if url is also set, and a null or
        // empty url falls through to resume.
        if (null != playerInfo) {
            Logger.d(TAG, "play net url");
            if (setAVTransportURI(playerInfo)) {
                // Speed comes from playerInfo here, unlike the URL branch, which always plays at
                // "1.0".
                Boolean playRet = (Boolean) new Play(device, playerInfo.getSpeed()).execute();
                Logger.d(TAG, "play success " + playRet);
                // onStart fires only on success, with a listener, for a device DeviceUtil.isLebo
                // rejects; a success on an isLebo device or with no listener reports nothing,
                // because the else branch handles failure only.
                if (playRet && null != listener && !DeviceUtil.isLebo(device)) {
                    Logger.d(TAG, "onStart");
                    listener.onStart();
                } else if (!playRet) {
                    if (null != listener) {
                        // The pair 210010, 210012 matches IPlayerListener.PUSH_ERROR_PLAY and
                        // PUSH_ERROR_NOT_RESPONSED and is used for every failure here, so the
                        // codes don't tell the URI, Play and Seek steps apart; only the Monitor
                        // event text names the step.
                        listener.onError(210010, 210012);
                    }
                    Monitor.sendSourceEvent("BDDLNA_Play_Failure", "Play failure");
                }

                // Seek runs only after a successful Play and only for a non-zero start position;
                // Utils.changeToTime turns the position into the form Seek takes.
                if (playRet && playerInfo.getStartPosition() != 0) {
                    //seek position
                    playRet = (Boolean) new Seek(device, Utils.changeToTime(playerInfo.getStartPosition())).execute();
                    if (!playRet) {
                        if (null != listener) {
                            listener.onError(210010, 210012);
                        }
                        Monitor.sendSourceEvent("BDDLNA_Play_Failure", "Seek failure");
                    }
                }
            } else {
                if (null != listener) {
                    listener.onError(210010, 210012);
                }
                Monitor.sendSourceEvent("BDDLNA_Play_Failure", "SetAVTransportURI failure");
            }
        } else if (!TextUtils.isEmpty(this.url)) {
            Logger.d(TAG, "play local url");
            if (setAVTransportURI(url, mediaType, isLocalFile)) {
                // String.valueOf(1.0F) yields "1.0", so this mode always asks for normal speed.
                Boolean playRet = (Boolean) new Play(device, String.valueOf(1.0F)).execute();
                Logger.d(TAG, "play success " + playRet);
                if (playRet && null != listener && !DeviceUtil.isLebo(device)) {
                    Logger.d(TAG, "onStart");
                    listener.onStart();
                } else if (!playRet) {
                    if (null != listener) {
                        listener.onError(210010, 210012);
                    }
                    Monitor.sendSourceEvent("BDDLNA_Play_Failure", "Play failure");
                }

                if (playRet && null != playerInfo && playerInfo.getStartPosition() != 0) {
                    //seek position
                    playRet = (Boolean) new Seek(device, Utils.changeToTime(playerInfo.getStartPosition())).execute();
                    if (!playRet) {
                        if (null != listener) {
                            listener.onError(210010, 210012);
                        }
                        Monitor.sendSourceEvent("BDDLNA_Play_Failure", "Seek failure");
                    }
                }
            } else {
                if (null != listener) {
                    listener.onError(210010, 210012);
                }
                Monitor.sendSourceEvent("BDDLNA_Play_Failure", "SetAVTransportURI failure");
            }
        } else {
            Logger.d(TAG, "resume");
            // Resume sends Play without SetAVTransportURI, so it continues whatever URI the
            // renderer already holds, at the speed given to the first constructor.
            Boolean playRet = (Boolean) new Play(device, speed).execute();
            Logger.d(TAG, "play success " + playRet);

            if (playRet && null != listener && !DeviceUtil.isLebo(device)) {
                Logger.d(TAG, "onStart");
                    listener.onStart();
            } else if (!playRet && null != listener) {
                listener.onError(210010, 210012);
            }
        }
    }

    /**
     * A non-null getUrl() is sent directly; otherwise getLocalPath() is treated as a local file to
     * be served over HTTP.
     */
    private boolean setAVTransportURI(DLNAPlayerInfo playerInfo) {
        if (null != playerInfo.getUrl()) {
            return setAVTransportURI(playerInfo.getUrl(), playerInfo.getType(), false);
        } else {
            return setAVTransportURI(playerInfo.getLocalPath(), playerInfo.getType(), true);
        }
    }

    private boolean setAVTransportURI(String url, int type, boolean isLocalFile) {
        if (!isLocalFile) {
            //url play
            return (Boolean) new SetAVTransportURI(device, url, type).execute();
        } else {
            //file play
            if (null != device) {
                Logger.d(TAG, "local ip:" + device.getInterfaceAddress());
                String localUrl = "http://" + device.getInterfaceAddress() + ":" + httpPort + url;
                return (Boolean) new SetAVTransportURI(device, localUrl, type).execute();
            } else {
                // Without a device there is no interface address, so the URI step fails and run()
                // reports a SetAVTransportURI failure.
                return false;
            }
        }
    }
}
