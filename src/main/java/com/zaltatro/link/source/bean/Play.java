/*
 * Describes one Play command: the media to play by URL or local path, its start position, title,
 * artist and album details, loop mode, speed and an AES key and IV. All of these are public fields
 * that the caller fills in after construction.
 */
package com.zaltatro.link.source.bean;

public class Play extends Cmd {
    public int mimeType;
    public String url;
    public String localPath;
    /**
     * A long, so start positions beyond the int range fit.
     */
    public long startPosition;
    public int tag;
    public String mediaTitle;
    public String mediaArtist;
    public String mediaAlbum;
    public String mediaAlbumUrl;
    public int loopMode;
    public String aesKey;
    public String aesIV;
    public float speed;
    public int bullet;
    public String header;

    /**
     * The command name is always Play, unlike Message, where the caller supplies it.
     */
    public Play() {
        super("Play");
    }

    /**
     * Returns Cmd's name unchanged.
     */
    @Override
    public String getCmd() {
        return super.getCmd();
    }

    /**
     * Lists every field in declaration order, aesKey and aesIV included.
     */
    @Override
    public String toString() {
        return "Play{" +
                "mimeType=" + mimeType +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", startPosition=" + startPosition +
                ", tag=" + tag +
                ", mediaTitle='" + mediaTitle + '\'' +
                ", mediaArtist='" + mediaArtist + '\'' +
                ", mediaAlbum='" + mediaAlbum + '\'' +
                ", mediaAlbumUrl='" + mediaAlbumUrl + '\'' +
                ", loopMode=" + loopMode +
                ", aesKey='" + aesKey + '\'' +
                ", aesIV='" + aesIV + '\'' +
                ", speed=" + speed +
                ", bullet=" + bullet +
                ", header='" + header + '\'' +
                '}';
    }
}
