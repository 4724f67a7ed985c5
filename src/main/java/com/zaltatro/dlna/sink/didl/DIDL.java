package com.zaltatro.dlna.sink.didl;

/**
 * The item of a DIDL-Lite metadata document.
 */
public class DIDL {
    public String upnpClass;
    public String dcTitle;
    public String album;
    public String mediaArtist;
    public String albumArtURI;
}
