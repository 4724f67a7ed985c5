/*
 * Mutable bundle of what one playback request on a link service carries: the target serviceInfo,
 * the media as url or localPath, AES key and IV strings, loop mode, display metadata, a type, a
 * start position, a tag and a header. Every field has a plain getter and setter with no checks, so
 * a field the caller never sets keeps its Java default, except speed.
 */
package com.zaltatro.link.source.api;

public class PlayerInfo {
    private BDLinkServiceInfo serviceInfo;
    private String url;
    private String localPath;
    /**
     * Starts at 1.0 rather than Java's default 0, so a PlayerInfo whose setSpeed is never called
     * still reports speed 1.0.
     */
    private float speed = 1.0f;
    private String aesIV;
    private String aesKey;
    private int bullet;
    private int loopMode;
    private String mediaAlbum;
    private String mediaAlbumUrl;
    private String mediaArtist;
    private String mediaTitle;
    private int type;
    /**
     * A long, unlike the int positions that IMultipleReverseControl returns.
     */
    private long startPosition;
    private int tag;
    private String header;

    public BDLinkServiceInfo getServiceInfo() { return serviceInfo; }
    public void setServiceInfo(BDLinkServiceInfo serviceInfo) { this.serviceInfo = serviceInfo; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public String getAesIV() { return aesIV; }
    public void setAesIV(String aesIV) { this.aesIV = aesIV; }
    public String getAesKey() { return aesKey; }
    public void setAesKey(String aesKey) { this.aesKey = aesKey; }
    public int getBullet() { return bullet; }
    public void setBullet(int bullet) { this.bullet = bullet; }
    public int getLoopMode() { return loopMode; }
    public void setLoopMode(int loopMode) { this.loopMode = loopMode; }
    public String getMediaAlbum() { return mediaAlbum; }
    public void setMediaAlbum(String mediaAlbum) { this.mediaAlbum = mediaAlbum; }
    public String getMediaAlbumUrl() { return mediaAlbumUrl; }
    public void setMediaAlbumUrl(String mediaAlbumUrl) { this.mediaAlbumUrl = mediaAlbumUrl; }
    public String getMediaArtist() { return mediaArtist; }
    public void setMediaArtist(String mediaArtist) { this.mediaArtist = mediaArtist; }
    public String getMediaTitle() { return mediaTitle; }
    public void setMediaTitle(String mediaTitle) { this.mediaTitle = mediaTitle; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getStartPosition() { return startPosition; }
    public void setStartPosition(long startPosition) { this.startPosition = startPosition; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }

    @Override
    public String toString() {
        // Prints only serviceInfo, url, localPath, type, startPosition and speed; the AES key and
        // IV, header, tag, loop mode, bullet and media metadata are left out of the string.
        return "PlayerInfo{serviceInfo=" + serviceInfo + ", url='" + url + "', localPath='" + localPath + "', type=" + type
                + ", startPosition=" + startPosition + ", speed=" + speed + "}";
    }
}
