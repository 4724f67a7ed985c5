// Stand-in for the TV (not served): answers the phone's UDP discovery probe (a GET_TV_INFO CommandMessage) with its DiscoveryMessage.
package com.mitara.tvstandin;

import com.google.protobuf.Any;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import proto.CommandMessageProto.CommandMessage;
import proto.CommandMessageProto.MessageTypeEnum;
import proto.DiscoveryMessageProto.DiscoveryMessage;

public class TvDiscoveryResponder {
    private final TvState mState;
    private Channel mChannel;

    public TvDiscoveryResponder(TvState state) {
        mState = state;
    }

    public void start(EventLoopGroup group, String host, int port) throws InterruptedException {
        mChannel = new Bootstrap()
                .group(group)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .handler(new SimpleChannelInboundHandler<DatagramPacket>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
                        CommandMessage probe = CommandMessage.parseFrom(ByteBufUtil.getBytes(packet.content()));
                        if (probe.getCommandName() != MessageTypeEnum.GET_TV_INFO) {
                            return;
                        }
                        CommandMessage answer = CommandMessage.newBuilder()
                                .setCommandId(probe.getCommandId())
                                .setCommandName(MessageTypeEnum.GET_TV_INFO)
                                .setStatusCode(200)
                                .setModelData(Any.pack(DiscoveryMessage.newBuilder().setTvId(mState.tvId)
                                        .setDeviceName(mState.deviceName).setVersion(mState.version).build()))
                                .build();
                        ctx.writeAndFlush(new DatagramPacket(Unpooled.wrappedBuffer(answer.toByteArray()), packet.sender()));
                    }

                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                        // A datagram that is not a CommandMessage is ignored.
                    }
                })
                .bind(host, port).sync().channel();
    }

    public void stop() {
        if (mChannel != null) {
            mChannel.close().syncUninterruptibly();
        }
    }
}
