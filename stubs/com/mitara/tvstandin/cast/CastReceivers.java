// Stand-in for the TV's cast side (a device, not rebuilt): starts the BDLink, DLNA and mirror receivers and the cast SDK's server on loopback.
package com.mitara.tvstandin.cast;

import java.io.IOException;

/**
 * One set of receivers. The TV answers the port query (GET_BYTECAST_PORT) with
 * {@link #bdLinkPort} and {@link #mirrorPort}: 52267 and 52268, the ports the TV stand-in
 * announces by default, or free ones when those are taken. start() points the phone's cast SDK at the cloud
 * stand-in (system property zaltatro.cast.server) and its SSDP search at the renderer
 * (zaltatro.ssdp.address).
 */
public final class CastReceivers {
    public final BDLinkReceiver bdLink = new BDLinkReceiver();
    public final DlnaRenderer dlna = new DlnaRenderer();
    public final MirrorReceiver mirror = new MirrorReceiver();
    public final CastCloud cloud = new CastCloud();
    public int bdLinkPort;
    public int mirrorPort;
    public int ssdpPort;
    public int cloudPort;

    private static CastReceivers running;

    public static synchronized CastReceivers get() throws IOException {
        if (running == null) {
            CastReceivers receivers = new CastReceivers();
            receivers.start();
            running = receivers;
        }
        return running;
    }

    public void start() throws IOException {
        bdLinkPort = bdLink.start(52267);
        mirrorPort = mirror.start(52268);
        ssdpPort = dlna.start();
        cloudPort = cloud.start();
        System.setProperty("zaltatro.cast.server", "http://127.0.0.1:" + cloudPort);
        System.setProperty("zaltatro.ssdp.address", "127.0.0.1:" + ssdpPort);
    }
}
