/*
 * Drives WifiHeartHandler inside a Netty EmbeddedChannel and fires the idle events by hand, so no
 * timer or socket is needed. An all-idle event must write a WebSocket ping and keep the channel
 * open. A later reader-idle event must report offline and close the channel.
 */
package com.mitara.giant.commonconnect.wifi.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.timeout.IdleStateEvent;

public class WifiHeartHandlerTest {

    /** All-idle sends a ping; reader-idle (the TV went silent) reports offline and closes the link. */
    @Test
    public void pingsWhenIdleAndDropsASilentTv() {
        // Collects every online flag the handler reports, in the order they arrive.
        List<Boolean> online = new ArrayList<>();
        WifiHeartHandler handler = new WifiHeartHandler();
        handler.setOnlineListener((isOnline, address) -> online.add(isOnline));
        EmbeddedChannel channel = new EmbeddedChannel(handler);

        channel.pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_ALL_IDLE_STATE_EVENT);
        assertTrue(channel.readOutbound() instanceof PingWebSocketFrame);
        assertTrue(channel.isOpen());

        channel.pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_READER_IDLE_STATE_EVENT);
        // The list holding a single false also shows that the ping step reported no online change.
        assertEquals(List.of(false), online);
        assertFalse(channel.isOpen());
    }
}
