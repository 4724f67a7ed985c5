package com.mitara.giant.commonconnect.wifi.connect;

import com.bytedance.giantoslib.common.utils.log.HLogger;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Sits right after the IdleStateHandler: on all-idle it sends a WebSocket ping through the whole
 * pipeline; on reader-idle the TV is taken as offline and the link is closed.
 */
public class WifiHeartHandler extends ChannelDuplexHandler {
    private static final String TAG = "Wifi_HeartHandler";

    public interface OnlineListener {
        void onOnlineChanged(boolean online, String remoteAddress);
    }

    private OnlineListener mOnlineListener;

    public void setOnlineListener(OnlineListener listener) {
        mOnlineListener = listener;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.READER_IDLE) {
                HLogger.tag(TAG).d("reader idle, the tv is offline");
                if (mOnlineListener != null) {
                    mOnlineListener.onOnlineChanged(false, String.valueOf(ctx.channel().remoteAddress()));
                }
                ctx.close();
            } else if (state == IdleState.ALL_IDLE) {
                // Written from the channel's tail so the WebSocket encoder turns it into a frame.
                ctx.channel().writeAndFlush(new PingWebSocketFrame());
            }
            return;
        }
        super.userEventTriggered(ctx, evt);
    }
}
