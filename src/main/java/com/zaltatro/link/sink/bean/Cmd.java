/*
 * Mutable message body for link commands: the string constants name the commands, and the public
 * fields carry their arguments, such as URL, speed, start position, volume, media metadata,
 * message text with an AES key and IV, and an ip and port.
 */
package com.zaltatro.link.sink.bean;

public class Cmd {
    public static final String GET_STATUS_INFO = "GetStatusInfo";
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String RESUME = "Resume";
    public static final String SEEK = "Seek";
    public static final String STOP = "Stop";
    public static final String SPEED = "Speed";
    public static final String EXTRA = "Extra";
    public static final String SET_VOLUME = "SetVolume";
    public static final String ADD_VOLUME = "AddVolume";
    public static final String SUB_VOLUME = "SubVolume";
    public static final String GET_VOLUME_INFO = "GetVolumeInfo";
    public static final String GET_NET_INFO = "GetNetInfo";
    public static final String GET_DEVICE_INFO = "GetDeviceInfo";
    public static final String BULLET = "Bullet";
    public static final String REGISTER = "Register";
    public static final String UNREGISTER = "Unregister";
    public static final String MESSAGE = "Message";

    /**
     * Unset fields keep Java defaults, null for strings and 0 for numbers, so a command sent
     * without a volume reads as volume 0.
     */
    public String cmd;

    public String name;
    public String types;
    public String protocols;

    public String url;
    public float speed;
    public String sourceExtra;
    public long startPosition;

    public String sourceIp;
    public String mediaTitle;
    public String mediaAlbum;
    public String mediaArtist;
    public String getMediaAlbumUrl;

    public int position;
    public String header;

    public int volume;

    public int tag;

    public int loopMode;

    public int mimeType;

    public String message;
    public String aesKey;
    public String aesIV;

    public int version;

    //ip地址
    public String ip;
    //端口
    public int port;

    public int bullet;

    @Override
    public String toString() {
        // Prints only cmd, url and ip and leaves every other field, the AES key and IV among them,
        // out of the text.
        return "Cmd{" +
                "cmd=" + cmd +
                ", url=" + url +
                ", ip=" + ip +
                '}';
    }
}
