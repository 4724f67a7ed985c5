/*
 * Runs a timed LAN scan and publishes its progress in a WifiDiscoveryEntity. startDiscovery binds
 * a UDP channel asynchronously; the channel's event loop then sends a probe every second and
 * schedules stopDiscovery, and onAnswer merges each answer into the list, one entry per IP. A
 * generation counter, bumped by every closeChannel, lets a bind that completes after a restart or
 * stop throw its channel away. The public methods and list edits lock on this manager, and each
 * change is followed by onNotifyAll.
 */
package com.mitara.giant.commonconnect.wifi.discovery;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.google.protobuf.Any;
import com.mitara.giant.commonconnect.base.BaseManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import proto.CommandMessageProto;
import proto.DiscoveryMessageProto;

/**
 * Finds TVs on the LAN: a UDP datagram holding a GET_TV_INFO CommandMessage is broadcast to
 * DISCOVERY_PORT once a second, and every TV answers to the sender with a CommandMessage whose
 * modelData is its DiscoveryMessage. The netty event loop group is shared with the WebSocket link.
 */
public class WifiDiscoveryManager extends BaseManager<WifiDiscoveryEntity> {
    private static final String TAG = "Wifi_DiscoveryManager";
    public static final int DISCOVERY_PORT = 9090;
    /** Where the probe goes; the one setting that points discovery at another host (e.g. a stand-in). */
    public static final String PROPERTY_DISCOVERY_HOST = "giant.tv.discovery.host";
    private static final String BROADCAST_HOST = "255.255.255.255";
    private static final long PROBE_INTERVAL_MS = 1000;

    /**
     * Static, so every scan reuses the same threads; ending a scan closes only its channel, not
     * this group.
     */
    public static final NioEventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();

    private static volatile WifiDiscoveryManager sInstance;
    private final Context mContext;
    private Channel mChannel;
    private ScheduledFuture<?> mProbeFuture;
    private ScheduledFuture<?> mStopFuture;
    /**
     * Counts closeChannel calls; a bind result whose captured count no longer matches belongs to a
     * scan that was since stopped or replaced.
     */
    private int mGeneration;

    private WifiDiscoveryManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static WifiDiscoveryManager getInstance(Context context) {
        // Double-checked locking; volatile on sInstance makes the fully built object visible to
        // threads that skip the lock. Only the first caller's context is used.
        if (sInstance == null) {
            synchronized (WifiDiscoveryManager.class) {
                if (sInstance == null) {
                    sInstance = new WifiDiscoveryManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected WifiDiscoveryEntity lazyValue() {
        // mValue is created on first use and reused afterwards.
        if (mValue == null) {
            mValue = new WifiDiscoveryEntity();
        }
        return mValue;
    }

    /**
     * Starts a scan that ends by itself after durationMs; a scan already running is restarted.
     */
    public synchronized void startDiscovery(long durationMs) {
        // Tears down any previous scan and bumps the generation; the value read next identifies
        // this scan.
        closeChannel();
        final int generation = mGeneration;
        synchronized (this) {
            mValue.setState(WifiDiscoveryState.START);
            // Each scan starts from an empty list, so the last scan's devices are gone once START
            // is published.
            mValue.setDevices(new ArrayList<>());
        }
        onNotifyAll();
        WifiConnectManager connectManager = WifiConnectManager.getInstance(mContext);
        Bootstrap bootstrap = new Bootstrap()
                .group(nioEventLoopGroup)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new SimpleChannelInboundHandler<DatagramPacket>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
                        // The connected device is read for each answer, so a TV linked during the
                        // scan is marked connected in later answers.
                        onAnswer(packet, connectManager.getConnectedDevice());
                    }
                });
        // Port 0 lets the system pick a free local port, and answers come back to it.
        bootstrap.bind(0).addListener(future -> {
            if (!future.isSuccess()) {
                HLogger.tag(TAG).e("bind failed: %s", future.cause());
                // A failed bind ends the scan, so listeners get STOP after START.
                stopDiscovery();
                return;
            }
            synchronized (WifiDiscoveryManager.this) {
                // The bind completes on the event loop, possibly after startDiscovery or
                // stopDiscovery ran again; such a channel is closed unused, so only the newest
                // scan owns mChannel.
                if (generation != mGeneration) {
                    ((io.netty.channel.ChannelFuture) future).channel().close();
                    return;
                }
                mChannel = ((io.netty.channel.ChannelFuture) future).channel();
                InetSocketAddress target = new InetSocketAddress(
                        System.getProperty(PROPERTY_DISCOVERY_HOST, BROADCAST_HOST), DISCOVERY_PORT);
                Channel channel = mChannel;
                // Fixed rate with no initial delay: with durationMs 5000, probes go out at 0,
                // 1000, 2000, 3000 and 4000 ms, and the one due at 5000 may or may not run before
                // the stop task.
                mProbeFuture = channel.eventLoop().scheduleAtFixedRate(() -> sendProbe(channel, target),
                        0, PROBE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                mStopFuture = channel.eventLoop().schedule(this::stopDiscovery, durationMs, TimeUnit.MILLISECONDS);
            }
        });
    }

    public synchronized void stopDiscovery() {
        // Returns early when nothing runs, so a repeated stop does not publish STOP again; a stop
        // during a pending bind still goes on, since the state is START.
        if (mChannel == null && mValue.getState() != WifiDiscoveryState.START && mValue.getState() != WifiDiscoveryState.RESULT) {
            return;
        }
        // Closing bumps the generation, so a bind still in flight discards its channel. The device
        // list is kept, so the finished scan's results stay readable.
        closeChannel();
        mValue.setState(WifiDiscoveryState.STOP);
        onNotifyAll();
    }

    /** The device found at that IP by the last scan, or null. */
    public synchronized WifiDeviceEntity getDeviceByIp(String ip) {
        for (WifiDeviceEntity device : mValue.getDevices()) {
            if (TextUtils.equals(device.getIp(), ip)) {
                // A clone is returned so callers cannot change the entry held in the list.
                return device.clone();
            }
        }
        return null;
    }

    private void closeChannel() {
        // Bumped even when nothing is open, so every start or stop invalidates any pending bind.
        mGeneration++;
        if (mProbeFuture != null) {
            // false lets a probe that is already being sent finish.
            mProbeFuture.cancel(false);
            mProbeFuture = null;
        }
        if (mStopFuture != null) {
            mStopFuture.cancel(false);
            mStopFuture = null;
        }
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
    }

    private void sendProbe(Channel channel, InetSocketAddress target) {
        // Protobuf setters reject null, hence the empty string when the model is unknown.
        DiscoveryMessageProto.DiscoveryMessage probe = DiscoveryMessageProto.DiscoveryMessage.newBuilder()
                .setDeviceName(Build.MODEL == null ? "" : Build.MODEL)
                .setVersion("130000")
                .build();
        CommandMessageProto.CommandMessage message = CommandMessageProto.CommandMessage.newBuilder()
                .setCommandId(String.valueOf(System.currentTimeMillis()))
                .setCommandName(CommandMessageProto.MessageTypeEnum.GET_TV_INFO)
                .setModelData(Any.pack(probe))
                .build();
        channel.writeAndFlush(new DatagramPacket(Unpooled.wrappedBuffer(message.toByteArray()), target));
    }

    /** connected: the TV the phone is linked to now, or null; its answer is listed as connected. */
    private void onAnswer(DatagramPacket packet, WifiDeviceEntity connected) {
        DiscoveryMessageProto.DiscoveryMessage info;
        try {
            // getBytes copies the content; SimpleChannelInboundHandler releases the packet after
            // channelRead0 returns.
            CommandMessageProto.CommandMessage message =
                    CommandMessageProto.CommandMessage.parseFrom(ByteBufUtil.getBytes(packet.content()));
            // Any answer other than a 200 carrying a DiscoveryMessage is ignored without a log.
            if (message.getStatusCode() != 200 || !message.getModelData().is(DiscoveryMessageProto.DiscoveryMessage.class)) {
                return;
            }
            info = message.getModelData().unpack(DiscoveryMessageProto.DiscoveryMessage.class);
        } catch (Exception e) {
            HLogger.tag(TAG).e("bad discovery answer: %s", e);
            return;
        }
        WifiDeviceEntity device = new WifiDeviceEntity();
        // The TV's IP comes from the packet's source address, not from the message.
        device.setIp(packet.sender().getAddress().getHostAddress());
        device.setDeviceId(info.getTvId());
        device.setName(info.getDeviceName());
        device.setVersionCode(info.getVersion());
        if (connected != null && TextUtils.equals(connected.getIp(), device.getIp())) {
            device.setConnectState(DeviceConnectState.CONNECTED);
        }
        synchronized (this) {
            // Parsing above ran outside the lock; an answer that arrives after the scan stopped,
            // or while a new scan's bind is pending, is dropped here.
            if (mChannel == null) {
                return;
            }
            List<WifiDeviceEntity> devices = mValue.getDevices();
            for (int i = devices.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(devices.get(i).getIp(), device.getIp())) {
                    devices.remove(i);
                }
            }
            devices.add(device);
            mValue.setState(WifiDiscoveryState.RESULT);
        }
        // Listeners are notified after the lock is released.
        onNotifyAll();
    }
}
