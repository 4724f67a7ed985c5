/*
 * Plain data a sink fills for one cast event and passes to onCast. BDLinkSink sets castType 1,
 * with infoType 101 for Play and 102 for Stop.
 */
package com.zaltatro.cast.common.sink;

/**
 * One cast as a sink reports it: infoType 100 set url, 101 play, 102 stop, 107 pause.
 */
public class CastInfo {
    /**
     * Identifies the sender; BDLinkSink uses the sender's ip, which is also the key of its pending
     * casts and reverse-control calls.
     */
    public String clientID;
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
    /**
     * Set only on stop reports; BDLinkSink uses stopReason 1 and stopDetail 102.
     */
    public StopInfo stopInfo;
    public StartInfo startInfo;
    public SizeInfo sizeInfo;
    public int sourceDeviceType;
    public int protocol;
    public String key;
    public String aesKey;
    public String aesIV;

    public static class StartInfo {
        public int width;
        public int height;
        public int type;
        public int frameRate;
        public int bitRate;
    }

    public static class SizeInfo {
        public int width;
        public int height;
    }

    public static class StopInfo {
        public int stopReason;
        public int stopDetail;

        public StopInfo(int stopReason, int stopDetail) {
            this.stopReason = stopReason;
            this.stopDetail = stopDetail;
        }
    }

    @Override
    public String toString() {
        return "CastInfo{clientID=" + clientID + ", infoType=" + infoType + ", mimeType=" + mimeType + ", url=" + url + "}";
    }
}
