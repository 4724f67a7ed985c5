// Stand-in for the TV (not served): its HTTP server on port 8383 that takes APK uploads (multipart "apkFile") and serves screenshots/icons.
package com.mitara.tvstandin;

import com.google.protobuf.Any;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import io.netty.bootstrap.ServerBootstrap;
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
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import proto.CommandMessageProto.CommandMessage;
import proto.CommandMessageProto.MessageTypeEnum;
import proto.InstallAppMessageOuterClass.InstallAppMessage;

public class TvUploadServer {
    /** Answer to an upload of a package the TV already has in that version or newer. */
    public static final int STATUS_ALREADY_INSTALLED = 480;
    private static final int MAX_UPLOAD = 256 * 1024 * 1024;

    private final TvState mState;
    private final TvWebSocketServer mWebSocket;
    private Channel mServerChannel;

    public TvUploadServer(TvState state, TvWebSocketServer webSocket) {
        mState = state;
        mWebSocket = webSocket;
    }

    public void start(EventLoopGroup group, String host, int port) throws InterruptedException {
        mServerChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(MAX_UPLOAD), new Handler());
                    }
                })
                .bind(host, port).sync().channel();
    }

    public void stop() {
        if (mServerChannel != null) {
            mServerChannel.close().syncUninterruptibly();
        }
    }

    private class Handler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            if (request.method() == HttpMethod.GET) {
                String path = request.uri();
                if (path.endsWith(".png")) {
                    send(ctx, HttpResponseStatus.OK, "image/png", png(path));
                } else if (path.endsWith(".mp4")) {
                    send(ctx, HttpResponseStatus.OK, "video/mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
                } else {
                    send(ctx, HttpResponseStatus.NOT_FOUND, "text/plain", new byte[0]);
                }
                return;
            }
            upload(ctx, request);
        }

        private void upload(ChannelHandlerContext ctx, FullHttpRequest request) {
            String commandId = request.headers().get("commandId");
            String packageName = request.headers().get("packageName");
            int versionCode = parseInt(request.headers().get("versionCode"));
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
            try {
                FileUpload apk = null;
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload && "apkFile".equals(data.getName())) {
                        apk = (FileUpload) data;
                    }
                }
                if (apk == null || apk.length() == 0 || packageName == null) {
                    send(ctx, HttpResponseStatus.BAD_REQUEST, "text/plain", new byte[0]);
                    return;
                }
                TvState.App old = mState.get(packageName);
                if (old != null && old.versionCode >= versionCode) {
                    send(ctx, HttpResponseStatus.valueOf(STATUS_ALREADY_INSTALLED), "text/plain", new byte[0]);
                    return;
                }
                mState.install(new TvState.App(packageName, packageName, String.valueOf(versionCode), versionCode, false));
                send(ctx, HttpResponseStatus.OK, "text/plain", "OK".getBytes());
                mWebSocket.push(CommandMessage.newBuilder()
                        .setCommandId(commandId == null ? "" : commandId)
                        .setCommandName(MessageTypeEnum.INSTALL)
                        .setStatusCode(200)
                        .setModelData(Any.pack(InstallAppMessage.newBuilder()
                                .setPackageName(packageName).setVersionCode(versionCode)
                                .setMessage("installed " + apk.length() + " bytes").build()))
                        .build());
            } finally {
                decoder.destroy();
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(ChannelHandlerContext ctx, HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /** A small picture whose colour follows the path, standing for the TV screen or an app icon. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() | 0xFF202020));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
