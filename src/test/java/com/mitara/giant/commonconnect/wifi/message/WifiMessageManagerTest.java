/*
 * Feeds replies straight into the listener returned by WifiMessageManager.getMessageListener. It
 * checks that each reply reaches only the observer registered under its commandId, that one id can
 * receive several replies, and that nothing arrives after removal.
 */
package com.mitara.giant.commonconnect.wifi.message;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import proto.CommandMessageProto.CommandMessage;

@RunWith(RobolectricTestRunner.class)
public class WifiMessageManagerTest {

    private static CommandMessage reply(String id, int status) {
        return CommandMessage.newBuilder().setCommandId(id).setStatusCode(status).build();
    }

    /** Replies go to their own commandId's stream, several per id (interim 0, then 200), until it is removed. */
    @Test
    public void repliesAreRoutedByCommandIdUntilRemoved() {
        WifiMessageManager manager = WifiMessageManager.getInstance(RuntimeEnvironment.getApplication());
        WifiMessageListener tv = manager.getMessageListener();
        List<Integer> capture = new ArrayList<>();
        List<Integer> clean = new ArrayList<>();
        // Observable.create hands its emitter to addObserver when subscribe runs, so each stream
        // is registered under one id.
        Observable.<CommandMessage>create(e -> manager.addObserver("capture", e)).subscribe(m -> capture.add(m.getStatusCode()));
        Observable.<CommandMessage>create(e -> manager.addObserver("clean", e)).subscribe(m -> clean.add(m.getStatusCode()));

        tv.onReceive(reply("capture", 0));
        tv.onReceive(reply("clean", 6000));
        // No observer has this id, so the reply reaches neither list.
        tv.onReceive(reply("unknown", 200));
        tv.onReceive(reply("capture", 200));
        manager.removeObserver("capture");
        // After removeObserver the id no longer delivers, so the 500 is not captured.
        tv.onReceive(reply("capture", 500));

        assertEquals(List.of(0, 200), capture);
        assertEquals(List.of(6000), clean);
        // The other observer is cleared too, since the manager is shared with later tests.
        manager.removeAllObservers();
    }
}
