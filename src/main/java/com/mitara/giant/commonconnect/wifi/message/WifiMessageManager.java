/*
 * Turns websocket sends into request-reply streams matched by command id. sendMessage returns a
 * cold Observable. On subscribe it stores the emitter under the message's command id, writes the
 * message as a binary frame on WifiConnectManager's current channel, and blocks until the write
 * ends. Replies arrive through the listener that getMessageListener hands out; it looks up the
 * emitter by command id and emits each matching message. Emitters stay in the shared map until
 * removeObserver or removeAllObservers drops them, and none is completed here.
 */
package com.mitara.giant.commonconnect.wifi.message;

import android.content.Context;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import proto.CommandMessageProto;

public class WifiMessageManager {
    private static volatile WifiMessageManager sInstance;
    /**
     * Last id handed out by nextCommandId; zero until the first call.
     */
    private static final AtomicLong LAST_COMMAND_ID = new AtomicLong();
    private final Context mContext;

    /**
     * Plain HashMap, so every access locks on the map itself. Holds one emitter per command id;
     * registering the same id again replaces the first emitter, which then gets no more replies.
     */
    private final HashMap<String, ObservableEmitter<CommandMessageProto.CommandMessage>> mObserverMap = new HashMap<>();

    private WifiMessageListener mMessageListener = new WifiMessageListener() {
        @Override
        public void onReceive(CommandMessageProto.CommandMessage message) {
            ObservableEmitter<CommandMessageProto.CommandMessage> observableEmitter;
            synchronized (mObserverMap) {
                // Only the lookup holds the lock; onNext runs outside it, so a subscriber's work
                // does not block other registrations or lookups.
                observableEmitter = mObserverMap.get(message.getCommandId());
            }
            // A reply whose id has no registered emitter, including one already removed, is
            // dropped.
            if (null != observableEmitter) {
                observableEmitter.onNext(message);
            }
        }
    };

    private WifiMessageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WifiMessageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WifiMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new WifiMessageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A command id: the current time in milliseconds, raised above the last id handed out so that
     * each send gets its own emitter here.
     */
    public static String nextCommandId() {
        long now = System.currentTimeMillis();
        long prev;
        long next;
        // Compare-and-set loop that retries if another thread changed the value between get and
        // set. Example: last 1000 and now 1000 gives 1001; last 1000 and now 1500 gives 1500.
        do {
            prev = LAST_COMMAND_ID.get();
            next = Math.max(now, prev + 1);
        } while (!LAST_COMMAND_ID.compareAndSet(prev, next));
        return String.valueOf(next);
    }

    /**
     * Nothing is sent until subscription; each subscription sends again and registers its own
     * emitter.
     */
    public Observable<CommandMessageProto.CommandMessage> sendMessage(final CommandMessageProto.CommandMessage message) {
        return Observable.create(new ObservableOnSubscribe<CommandMessageProto.CommandMessage>() {
            @Override
            public void subscribe(ObservableEmitter<CommandMessageProto.CommandMessage> emitter) throws Exception {

                if (message == null) {
                    emitter.onError(new Throwable("message is null"));
                    return;
                }

                // Registered before the write, so a reply that comes back at once already finds
                // its emitter.
                addObserver(message.getCommandId(), emitter);

                Channel channel = WifiConnectManager.getInstance(mContext).getCurrentChannel();
                if (null == channel) {
                    emitter.onError(new Throwable("Don't have a connection, please check"));
                    return;
                }
                if (channel.isActive()) {
                    HLogger.tag().d("send Message: " + message.toString() + " byte size: " + message.getSerializedSize());
                    // Copies the serialized bytes into a new buffer that the frame carries to the
                    // channel.
                    ByteBuf byteBuf = Unpooled.copiedBuffer(message.toByteArray());
                    ChannelFuture channelFuture = channel.writeAndFlush(new BinaryWebSocketFrame(byteBuf));
                    try {
                        // Blocks the subscribing thread until the write finishes and turns a
                        // failed write into onError. On success nothing is emitted until a reply
                        // arrives.
                        waitForChannelCompletion(channelFuture, "message sent");
                    } catch (IOException e) {
                        emitter.onError(new Throwable(e));
                    }
                } else {
                    emitter.onError(new Throwable("Don't have a connection, please check"));
                }
            }
        });
    }

    /**
     * Wait for completion of an IO operation on a Netty Channel.
     * @param channelFuture the future returned by the IO operation
     * @param opName the operation name
     * @throws IOException if operation was not success
     */
    private void waitForChannelCompletion(final ChannelFuture channelFuture, final String opName) throws IOException {
        // Netty throws a BlockingOperationException if this wait runs on the channel's own event
        // loop thread, so sendMessage must be subscribed on another thread.
        channelFuture.awaitUninterruptibly();
        if (!channelFuture.isDone()) {
            final String msg = String.format("Netty IO Operation is not done [operation: %s]", opName);
            IOException exception = new IOException(msg);
            throw exception;
        }
        // Cancellation is checked before the general failure check so it gets its own message; a
        // cancelled future also reports isSuccess false.
        if (channelFuture.isCancelled()) {
            final String msg = String.format("Netty IO Operation has been cancelled [operation: %s]", opName);
            IOException exception = new IOException(msg);
            throw exception;
        }
        if (!channelFuture.isSuccess()) {
            final String msg = String.format("Netty IO Operation failed [operation: %s]", opName);
            // Keeps Netty's failure as the cause of the IOException.
            IOException exception = new IOException(msg, channelFuture.cause());
            throw exception;
        } else {
            HLogger.tag().d(" send message success");
        }
    }

    public WifiMessageListener getMessageListener() {
        return mMessageListener;
    }

    /**
     * Returns the removed emitter, or null if none was registered. The emitter is not completed,
     * so its subscriber just stops getting replies.
     */
    public ObservableEmitter<CommandMessageProto.CommandMessage> removeObserver(String commandId) {
        synchronized (mObserverMap) {
            return mObserverMap.remove(commandId);
        }
    }

    /**
     * Drops every registration without signalling any emitter.
     */
    public void removeAllObservers() {
        synchronized (mObserverMap) {
            mObserverMap.clear();
        }
    }

    /**
     * A null emitter is ignored; an existing entry for the same id is replaced.
     */
    public void addObserver(String commandId, ObservableEmitter<CommandMessageProto.CommandMessage> emitter) {
        if (null != emitter) {
            synchronized (mObserverMap) {
                mObserverMap.put(commandId, emitter);
            }
        }
    }

}
