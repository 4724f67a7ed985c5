/*
 * Drives a WebSocket client handshake over a netty channel and turns its outcome into listener
 * calls. The handler must be in the pipeline before the channel becomes active: handlerAdded
 * creates the promise, channelActive sends the upgrade request, and the first inbound message
 * finishes or fails it. After success, frames pass on unchanged and a later close becomes
 * onDisconnected. Every failure path goes through failHandshake, which completes the promise only
 * once, so onFailed fires at most once.
 */
package com.mitara.giant.commonconnect.wifi.connect;

import com.bytedance.giantoslib.common.utils.log.HLogger;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.util.ReferenceCountUtil;

/**
 * Runs the WebSocket handshake once the TCP link is up, reports the outcome to the listener and
 * then hands every frame on to the next handler.
 */
public class WifiConnectHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "Wifi_ConnectHandler";
    /** The link dropped or broke before the handshake finished. */
    public static final int ERROR_HANDSHAKE = -1;

    private final WebSocketClientHandshaker mHandshaker;
    private ChannelPromise mHandshakeFuture;
    private WifiConnectListener mConnectListener;

    public WifiConnectHandler(WebSocketClientHandshaker handshaker) {
        mHandshaker = handshaker;
    }

    public void setConnectListener(WifiConnectListener listener) {
        mConnectListener = listener;
    }

    public ChannelFuture handshakeFuture() {
        return mHandshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        // Until this runs, handshakeFuture returns null; the promise is bound to this channel.
        mHandshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The upgrade request goes out as soon as TCP connects; the super call then passes the
        // event down the pipeline.
        mHandshaker.handshake(ctx.channel());
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        HLogger.tag(TAG).d("channelInactive, handshake done = %s", mHandshakeFuture.isSuccess());
        // Success means a working link dropped. Otherwise the promise is pending or already
        // failed, and in the failed case failHandshake returns at once, so there is no second
        // onFailed.
        if (mHandshakeFuture.isSuccess()) {
            if (mConnectListener != null) {
                mConnectListener.onDisconnected();
            }
        } else {
            failHandshake(ctx, ERROR_HANDSHAKE, new IllegalStateException("closed during handshake"));
        }
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!mHandshaker.isHandshakeComplete()) {
            try {
                // Before completion the only expected message is the upgrade response; any other
                // type throws ClassCastException and lands in the catch.
                FullHttpResponse response = (FullHttpResponse) msg;
                mHandshaker.finishHandshake(ctx.channel(), response);
                mHandshakeFuture.setSuccess();
                HLogger.tag(TAG).d("handshake finished");
                if (mConnectListener != null) {
                    mConnectListener.onConnected();
                }
            } catch (Exception e) {
                // A rejected upgrade reports its HTTP status, e.g. a 404 answer gives
                // onFailed(404); a message that is not an HTTP response gives ERROR_HANDSHAKE.
                int code = msg instanceof FullHttpResponse ? ((FullHttpResponse) msg).status().code() : ERROR_HANDSHAKE;
                failHandshake(ctx, code, e);
                // failHandshake has already run, so the channelInactive caused by this close finds
                // the promise done and does not report again.
                ctx.close();
            } finally {
                // The message is consumed here and never passed on, so it must be released on
                // every path.
                ReferenceCountUtil.release(msg);
            }
            return;
        }
        // An HTTP response after the upgrade is dropped and released instead of being handed to
        // the frame handlers.
        if (msg instanceof FullHttpResponse) {
            HLogger.tag(TAG).e("unexpected http response %s", ((FullHttpResponse) msg).status());
            ReferenceCountUtil.release(msg);
            return;
        }
        ctx.fireChannelRead(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        HLogger.tag(TAG).e("exceptionCaught: %s", cause);
        // Only a pending handshake is failed here; after success the close below leads to
        // channelInactive and onDisconnected.
        if (!mHandshakeFuture.isDone()) {
            failHandshake(ctx, ERROR_HANDSHAKE, cause);
        }
        ctx.close();
    }

    private void failHandshake(ChannelHandlerContext ctx, int code, Throwable cause) {
        if (mHandshakeFuture.isDone()) {
            return;
        }
        mHandshakeFuture.setFailure(cause);
        if (mConnectListener != null) {
            mConnectListener.onFailed(code);
        }
    }
}
