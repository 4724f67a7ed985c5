/*
 * Watches one upload connection: the status line decides whether a failure is reported, the final
 * content part closes the channel, and an exception is reported only when no status arrived before
 * it.
 */
package com.mitara.giant.commonconnect.wifi.upload;

import com.bytedance.giantoslib.common.utils.log.HLogger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.LastHttpContent;

/**
 * Reads the TV's answer to an APK upload. A status other than 200 goes to the failure listener;
 * the install result itself arrives later over the WebSocket.
 */
public class HttpUploadClientHandler extends SimpleChannelInboundHandler<HttpObject> {
    private static final String TAG = "HttpUploadClient";
    /** The upload broke off before the TV answered. */
    public static final int ERROR_UPLOAD = -1002;

    public interface OnUploadClientFailedListener {
        void onFailed(int responseCode);
    }

    private OnUploadClientFailedListener mFailedListener;
    /**
     * Set once a status line arrives, so a later exception adds no second report after a 200 or an
     * error code.
     */
    private boolean mAnswered;

    public void setOnUploadClientFailedListener(OnUploadClientFailedListener listener) {
        mFailedListener = listener;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) {
        if (msg instanceof HttpResponse) {
            mAnswered = true;
            // e.g. a 500 status calls onFailed(500), while 200 calls nothing.
            int code = ((HttpResponse) msg).status().code();
            HLogger.tag(TAG).d("upload response: %s", code);
            if (code != HttpResponseStatus.OK.code() && mFailedListener != null) {
                mFailedListener.onFailed(code);
            }
        }
        // A FullHttpResponse is both a response and the last content, so both branches run for it;
        // a chunked answer closes on its final part.
        if (msg instanceof LastHttpContent) {
            ctx.close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        HLogger.tag(TAG).e("upload failed: %s", cause);
        if (!mAnswered && mFailedListener != null) {
            mAnswered = true;
            mFailedListener.onFailed(ERROR_UPLOAD);
        }
        ctx.close();
    }
}
