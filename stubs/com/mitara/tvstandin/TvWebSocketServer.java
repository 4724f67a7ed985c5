// Stand-in for the TV (not served): its WebSocket command server (ws://<tv>:9090/websocket, one binary frame = one proto.CommandMessage).
package com.mitara.tvstandin;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.mitara.giant.commonconnect.wifi.connect.AppListResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import proto.BluetoothAddressResponseProto;
import proto.BytecastPortResponse;
import proto.CaptureResponse;
import proto.CommandMessageProto.CommandMessage;
import proto.CommandMessageProto.MessageTypeEnum;
import proto.DiscoveryMessageProto;
import proto.InstallAppMessageOuterClass.InstallAppMessage;
import proto.LeboPortResponse;
import proto.RecordRequest;
import proto.RecordResponse;
import proto.StartAppRequst;
import proto.StatAppResponse;
import proto.UnInstallAppMessageOuterClass.UnInstallAppMessage;

public class TvWebSocketServer {
    public static final int CLOSE_OCCUPIED = 3001;
    private static final long PING_SECONDS = 5;

    private final TvState mState;
    private final int mUploadPort;
    private final List<Channel> mClients = new CopyOnWriteArrayList<>();
    private final List<CommandMessage> mReceived = new CopyOnWriteArrayList<>();
    private final AtomicInteger mShots = new AtomicInteger();
    private volatile String mRecordCommandId;
    private Channel mServerChannel;

    public TvWebSocketServer(TvState state, int uploadPort) {
        mState = state;
        mUploadPort = uploadPort;
    }

    public void start(EventLoopGroup group, String host, int port) throws InterruptedException {
        mServerChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/websocket", null, true, Integer.MAX_VALUE),
                                new CommandHandler());
                    }
                })
                .bind(host, port).sync().channel();
    }

    public void stop() {
        for (Channel client : mClients) {
            client.close();
        }
        if (mServerChannel != null) {
            mServerChannel.close().syncUninterruptibly();
        }
    }

    /** Every command the phone has sent, oldest first. */
    public List<CommandMessage> received() {
        return mReceived;
    }

    public boolean hasClient() {
        return !mClients.isEmpty();
    }

    /** Sends a message to the connected phone (e.g. an install result after an upload). */
    public void push(CommandMessage message) {
        for (Channel client : mClients) {
            client.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(message.toByteArray())));
        }
    }

    /** Drops every phone link from the TV side. */
    public void dropClients() {
        for (Channel client : mClients) {
            client.close();
        }
    }

    private class CommandHandler extends SimpleChannelInboundHandler<WebSocketFrame> {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                if (!mClients.isEmpty()) {
                    String reason = URLEncoder.encode("occupied by another phone", "UTF-8").replace("+", "%20");
                    ctx.writeAndFlush(new CloseWebSocketFrame(CLOSE_OCCUPIED, reason)).addListener(ChannelFutureListener.CLOSE);
                    return;
                }
                Channel channel = ctx.channel();
                mClients.add(channel);
                channel.closeFuture().addListener(f -> mClients.remove(channel));
                channel.eventLoop().scheduleAtFixedRate(() -> channel.writeAndFlush(new PingWebSocketFrame()),
                        PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
                return;
            }
            super.userEventTriggered(ctx, evt);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) throws Exception {
            if (!(frame instanceof BinaryWebSocketFrame)) {
                return;
            }
            CommandMessage request = CommandMessage.parseFrom(ByteBufUtil.getBytes(frame.content()));
            mReceived.add(request);
            answer(ctx.channel(), request);
        }
    }

    private void reply(Channel channel, CommandMessage request, int status, Message payload) {
        CommandMessage.Builder builder = CommandMessage.newBuilder()
                .setCommandId(request.getCommandId())
                .setCommandName(request.getCommandName())
                .setStatusCode(status);
        if (payload != null) {
            builder.setModelData(Any.pack(payload));
        }
        channel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(builder.build().toByteArray())));
    }

    private String url(String path) {
        return "http://" + mState.ip + ":" + mUploadPort + path;
    }

    private void answer(Channel channel, CommandMessage request) throws InvalidProtocolBufferException {
        MessageTypeEnum type = request.getCommandName();
        switch (type) {
            case GET_TV_INFO:
                reply(channel, request, 200, DiscoveryMessageProto.DiscoveryMessage.newBuilder()
                        .setTvId(mState.tvId).setDeviceName(mState.deviceName).setVersion(mState.version).build());
                break;
            case GET_BLUETOOTH_ADDRESS:
                reply(channel, request, 200, BluetoothAddressResponseProto.BluetoothAddressMessage.newBuilder()
                        .setAddress(mState.btAddress).build());
                break;
            case GET_LELINK_PORT:
                reply(channel, request, 200, LeboPortResponse.LeboPortResponseMessage.newBuilder()
                        .setPort(mState.lelinkPort).build());
                break;
            case GET_BYTECAST_PORT:
                reply(channel, request, 200, BytecastPortResponse.BytecastPortResponseMessage.newBuilder()
                        .setDblinkPort(mState.bytecastDblinkPort).setMirrorPort(mState.bytecastMirrorPort).build());
                break;
            case SCREEN_CAPTURE: {
                int n = mShots.incrementAndGet();
                reply(channel, request, 0, null);
                reply(channel, request, 200, CaptureResponse.ResponseMessage.newBuilder()
                        .setScaleImageUrl(url("/screen/" + n + "_small.png"))
                        .setImageUrl(url("/screen/" + n + ".png")).build());
                break;
            }
            case CLEAN:
                reply(channel, request, 0, null);
                reply(channel, request, 200, null);
                break;
            case RECORD_SCREEN: {
                RecordRequest.RecordRequestMessage record = request.getModelData()
                        .unpack(RecordRequest.RecordRequestMessage.class);
                boolean start = record.getRecordSwitch() == 1 || record.getRecordSwitchExt() != 0;
                if (start) {
                    if (mRecordCommandId != null) {
                        reply(channel, request, 4003, null);
                    } else {
                        mRecordCommandId = request.getCommandId();
                        reply(channel, request, 0, null);
                    }
                } else if (mRecordCommandId != null) {
                    // The recording's data goes to the start request (0, later 200); the stop gets no answer of its own.
                    String startId = mRecordCommandId;
                    mRecordCommandId = null;
                    int n = mShots.incrementAndGet();
                    RecordResponse.RecordResponseMessage result = RecordResponse.RecordResponseMessage.newBuilder()
                            .setImageUrl(url("/screen/" + n + ".png")).setVideoUrl(url("/record/" + n + ".mp4")).build();
                    reply(channel, request.toBuilder().setCommandId(startId).build(), 200, result);
                }
                break;
            }
            case INSTALL: {
                InstallAppMessage install = request.getModelData().unpack(InstallAppMessage.class);
                TvState.App app = mState.get(install.getPackageName());
                if (app != null && app.versionCode >= install.getVersionCode()) {
                    reply(channel, request, 5001, install);
                } else {
                    mState.install(new TvState.App(install.getPackageName(), install.getPackageName(),
                            String.valueOf(install.getVersionCode()), install.getVersionCode(), false));
                    reply(channel, request, 200, InstallAppMessage.newBuilder()
                            .setPackageName(install.getPackageName()).setMessage("installed").build());
                }
                break;
            }
            case INSTALLED_APP_LIST: {
                AppListResponse.AppPackageMessage.Builder list = AppListResponse.AppPackageMessage.newBuilder();
                for (TvState.App app : mState.apps()) {
                    list.addPackageMessages(AppListResponse.PackageInfo.newBuilder()
                            .setPackageName(app.packageName).setAppName(app.appName)
                            .setIconUrl(url("/icon/" + app.packageName + ".png"))
                            .setVersion(app.version).setVersionCode(app.versionCode)
                            .setSystemFlag(app.system ? 1 : 0));
                }
                reply(channel, request, 200, list.build());
                break;
            }
            case START_APP: {
                String pkg = request.getModelData().unpack(StartAppRequst.StartAppMessage.class).getPackageName();
                boolean installed = mState.get(pkg) != null;
                if (installed) {
                    mState.foregroundApp = pkg;
                }
                reply(channel, request, installed ? 200 : 2001,
                        StatAppResponse.StartAppResponseMessage.newBuilder().setPackageName(pkg).build());
                break;
            }
            case UNINSTALL: {
                String pkg = request.getModelData().unpack(UnInstallAppMessage.class).getPackageName();
                reply(channel, request, mState.uninstall(pkg) ? 200 : 7001,
                        UnInstallAppMessage.newBuilder().setPackageName(pkg).build());
                break;
            }
            case WIRELESS_CONTROLLER_START:
                mState.wirelessControllerStarted = true;
                break;
            default:
                reply(channel, request, 400, null);
                break;
        }
    }
}
