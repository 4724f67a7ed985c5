/*
 * Mutable description of one incoming cast: the sender, media type and address, metadata, start
 * position, key material and optional start, stop and size details. Each sink fills in only what
 * its protocol supplies.
 */
package com.ss.cast.sink.api;

/**
 * A cast as CastSink reports it (copied from the protocol SDK's CastInfo).
 */
public class SinkCastInfo {
    public String clientId;
    public int castType;
    public int infoType;
    public int mimeType;
    public String url;
    public String mediaTitle;
    public String mediaArtist;
    public String mediaAlbum;
    public String mediaAlbumUrl;
    public long startPosition;
    public boolean handleInside;
    public int sourceDeviceType;
    public int protocol;
    public String key;
    public String aesKey;
    public String aesIv;
    /**
     * These three stay null unless a sink sets them; ByteLinkSinkWrapper sets none of them, only
     * clientId, infoType and url.
     */
    public StartInfo startInfo;
    public StopInfo stopInfo;
    public SizeInfo sizeInfo;

    public static class StartInfo {
        public int width;
        public int height;
        public int type;
        public int frameRate;
        public int bitRate;
    }

    public static class StopInfo {
        public int stopReason;
        public int stopDetail;
    }

    public static class SizeInfo {
        public int width;
        public int height;
    }
}
