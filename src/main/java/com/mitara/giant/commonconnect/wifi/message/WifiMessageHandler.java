/*
 * Netty inbound handler for the websocket connection. It answers pings with pongs, decodes each
 * binary frame as a protobuf CommandMessage and hands it to the current WifiMessageListener. On a
 * close frame it shuts the channel, first posting a toast event when the status code is 3001.
 * Pongs are only logged, and other frame types such as text are dropped.
 */
package com.mitara.giant.commonconnect.wifi.message;

import android.net.Uri;
import android.util.Log;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.commonconnect.R;
import com.mitara.giant.commonsdk.bean.event.NaEvent;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import org.greenrobot.eventbus.EventBus;

import proto.CommandMessageProto;

public class WifiMessageHandler extends SimpleChannelInboundHandler<WebSocketFrame> {

    private static final String TAG = "Wifi_MsgHandler";
    /**
     * Not final; setMessageListener can replace it.
     */
    private WifiMessageListener mMessageListener;

    public WifiMessageHandler(WifiMessageListener listener) {
        mMessageListener = listener;
    }

    public void setMessageListener(WifiMessageListener listener) {
        mMessageListener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) throws Exception {
        if (frame instanceof PingWebSocketFrame) {
            HLogger.tag(TAG).d("receive ping websocket frame");
            ctx.writeAndFlush(new PongWebSocketFrame());
        } else if (frame instanceof PongWebSocketFrame) {
            HLogger.tag(TAG).d("receive pong websocket frame");
        } else if (frame instanceof BinaryWebSocketFrame) {
            HLogger.tag(TAG).d("receive data binary websocket frame ");

            ByteBuf byteBuf = ((BinaryWebSocketFrame) frame).content();

            // getBytes copies the content, because SimpleChannelInboundHandler releases the frame
            // after channelRead0 returns. A parse error propagates out of this method and reaches
            // exceptionCaught.
            CommandMessageProto.CommandMessage message = CommandMessageProto.CommandMessage.parseFrom(ByteBufUtil.getBytes(byteBuf));
            // Read once into a local, so a listener replaced or cleared between the check and the
            // call cannot cause a call on null.
            WifiMessageListener listener = mMessageListener;
            if (listener != null) {
                listener.onReceive(message);
            }
        } else if (frame instanceof CloseWebSocketFrame) {
            CloseWebSocketFrame closeWebSocketFrame = ((CloseWebSocketFrame) frame);
            int code = closeWebSocketFrame.statusCode();
            if (code == 3001) {
                String reason = closeWebSocketFrame.reasonText();
                // The close reason is URL-decoded before it goes into the toast text, and the
                // event is posted on the default EventBus.
                String message = NCAppContext.Companion.getApplication().getString(R.string.common_connect_wifi_occupy_toast, Uri.decode(reason));
                EventBus.getDefault().post(new NaEvent(message));
            }
            // Every close frame closes the channel, whatever its status code.
            ctx.close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Only logs; the channel stays open and the exception is not passed further down the
        // pipeline.
        HLogger.tag(TAG).e(Log.getStackTraceString(cause));
    }
}
