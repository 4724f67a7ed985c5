/*
 * Plain data holder, filled from the TV's port answer and handed to the views through
 * onLoadedPort.
 */
package com.mitara.giant.wirelessscreen.mvp.model.entity;

/**
 * The TV's answer to the port query. A port the answer does not fill stays -1.
 */
public class WifiLeboPortEntity {
    /**
     * Stays zero unless the answer sets it.
     */
    private int errCode;
    /**
     * Readers must check for -1 before using any of the three ports.
     */
    private int port = -1;
    /**
     * Both ByteCast ports share the same -1 default, so an answer without ByteCast fields leaves
     * them unusable.
     */
    private int bytecastMirrorPort = -1;
    private int bytecastBdPort = -1;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getBytecastMirrorPort() {
        return bytecastMirrorPort;
    }

    public void setBytecastMirrorPort(int bytecastMirrorPort) {
        this.bytecastMirrorPort = bytecastMirrorPort;
    }

    public int getBytecastBdPort() {
        return bytecastBdPort;
    }

    public void setBytecastBdPort(int bytecastBdPort) {
        this.bytecastBdPort = bytecastBdPort;
    }
}
