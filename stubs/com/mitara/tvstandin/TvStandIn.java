// Stand-in for the TV (not served): starts the TV's WebSocket command server, APK upload server, Wi-Fi discovery responder and BLE peripheral on loopback.
package com.mitara.tvstandin;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * One TV for the whole process. {@link #start()} is idempotent; the ports come from the system
 * properties {@code tvstandin.port} (WebSocket and UDP discovery, default 9090) and
 * {@code tvstandin.uploadPort} (default 8383). The BLE side needs Robolectric (it drives the
 * Bluetooth shadows) and starts advertising on {@link #advertiseBle()}.
 */
public final class TvStandIn {
    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 9090;
    public static final int DEFAULT_UPLOAD_PORT = 8383;

    private static TvStandIn sInstance;

    public final TvState state = new TvState();
    public final TvWebSocketServer webSocket;
    public final TvUploadServer upload;
    public final TvDiscoveryResponder discovery;
    private TvBlePeripheral mBle;
    private final NioEventLoopGroup mGroup = new NioEventLoopGroup(2);

    private TvStandIn(int port, int uploadPort) throws Exception {
        state.ip = HOST;
        webSocket = new TvWebSocketServer(state, uploadPort);
        upload = new TvUploadServer(state, webSocket);
        discovery = new TvDiscoveryResponder(state);
        try {
            webSocket.start(mGroup, HOST, port);
            upload.start(mGroup, HOST, uploadPort);
            discovery.start(mGroup, HOST, port);
        } catch (Exception e) {
            webSocket.stop();
            upload.stop();
            discovery.stop();
            mGroup.shutdownGracefully().syncUninterruptibly();
            throw e;
        }
    }

    /**
     * Starts the TV on the configured ports (once per process) and returns it. A TV left by another
     * Robolectric sandbox of this process is shut first; ports held by another process are waited
     * for (up to three minutes).
     */
    public static synchronized TvStandIn start() {
        if (sInstance == null) {
            Object other = System.getProperties().get(TvStandIn.class.getName());
            if (other != null && other.getClass() != TvStandIn.class) {
                try {
                    other.getClass().getMethod("shutdown").invoke(other);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            long deadline = System.currentTimeMillis() + 180_000;
            while (sInstance == null) {
                try {
                    sInstance = new TvStandIn(Integer.getInteger("tvstandin.port", DEFAULT_PORT),
                            Integer.getInteger("tvstandin.uploadPort", DEFAULT_UPLOAD_PORT));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                } catch (Exception e) {
                    if (!(e instanceof java.net.BindException) || System.currentTimeMillis() > deadline) {
                        throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
                    }
                    sleep(500);
                }
            }
            System.getProperties().put(TvStandIn.class.getName(), sInstance);
        }
        return sInstance;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized TvStandIn get() {
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            System.getProperties().remove(TvStandIn.class.getName(), sInstance);
            if (sInstance.mBle != null) {
                sInstance.mBle.stopAdvertising();
            }
            sInstance.webSocket.stop();
            sInstance.upload.stop();
            sInstance.discovery.stop();
            sInstance.mGroup.shutdownGracefully();
            sInstance = null;
        }
    }

    /** Stops this TV (called by reflection from another sandbox's {@link #start()}). */
    public void shutdown() {
        synchronized (TvStandIn.class) {
            if (sInstance == this) {
                stop();
            }
        }
    }

    /** Starts the BLE peripheral (under Robolectric) and returns it. */
    public synchronized TvBlePeripheral advertiseBle() {
        if (mBle == null) {
            mBle = new TvBlePeripheral(state);
        }
        mBle.advertise();
        return mBle;
    }

    public synchronized TvBlePeripheral ble() {
        return mBle;
    }
}
