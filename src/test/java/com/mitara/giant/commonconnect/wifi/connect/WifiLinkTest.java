/*
 * Runs WifiConnectManager against a TV started with TvStandIn.start() and checks the WebSocket
 * link end to end under Robolectric. The tests cover the handshake and the first commands sent,
 * the redial after the TV drops the link, reply routing by commandId through WifiMessageManager,
 * and refusal when another client already holds the TV. The manager is a shared singleton. Before
 * each test, setUp forces it to disconnect and waits until the TV has no client, so every test
 * starts from the same state in any order.
 */
package com.mitara.giant.commonconnect.wifi.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.Any;
import com.mitara.giant.commonconnect.R;
import com.mitara.giant.commonconnect.Waits;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import proto.CommandMessageProto.CommandMessage;
import proto.CommandMessageProto.MessageTypeEnum;
import proto.InstallAppMessageOuterClass.InstallAppMessage;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {
    private Application mApp;
    private TvStandIn mTv;
    private WifiConnectManager mManager;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mTv = TvStandIn.start();
        mManager = WifiConnectManager.getInstance(mApp);
        BtConnectManager.getInstance(mApp); // the managers' Handlers need the main thread, as in the app
        // A link left by an earlier test is torn down here. The wait below makes sure the TV side
        // has seen the close before this test connects.
        mManager.disconnect(true);
        Waits.until("the TV free", () -> !mTv.webSocket.hasClient());
        // Clearing the TV's record of received commands lets the tests read it from index 0 for
        // their own commands.
        mTv.webSocket.received().clear();
    }

    private void connect() {
        // Only the IP is set on the target. The id and name asserted later are filled in by the
        // connection.
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        mManager.connect(target, true);
    }

    /** J10 + J11: CONNECTED (with the TV's id) only once GET_TV_INFO is answered; then the BT address is asked. */
    @Test
    public void connectsAfterTvInfoThenAsksBluetoothAddress() {
        // The manager's callbacks fill this list while the test thread reads it in Waits.until, so
        // a thread-safe list is used.
        List<DeviceConnectState> states = new CopyOnWriteArrayList<>();
        Disposable observer = mManager.observe(this, false).subscribe(device -> states.add(device.getConnectState()));
        connect();
        Waits.until("connected", () -> states.contains(DeviceConnectState.CONNECTED));
        observer.dispose();

        // CONNECTING must come first, so CONNECTED can only be announced after the TV has
        // answered.
        assertEquals(DeviceConnectState.CONNECTING, states.get(0));
        assertEquals(mTv.state.tvId, mManager.getConnectedDevice().getDeviceId());
        assertEquals(mTv.state.deviceName, mManager.getConnectedDevice().getName());
        // GET_TV_INFO must be the very first command the TV receives. GET_BLUETOOTH_ADDRESS only
        // follows after CONNECTED, which is why a second wait is needed before reading index 1.
        assertEquals(MessageTypeEnum.GET_TV_INFO, mTv.webSocket.received().get(0).getCommandName());
        Waits.until("the BT address asked", () -> mTv.webSocket.received().size() > 1);
        assertEquals(MessageTypeEnum.GET_BLUETOOTH_ADDRESS, mTv.webSocket.received().get(1).getCommandName());
    }

    /** A link the TV dropped is reported DISCONNECTED and dialled again on reconnect (app back in front). */
    @Test
    public void droppedLinkIsRedialledOnReconnect() throws InterruptedException {
        connect();
        Waits.until("connected", mManager::isConnected);
        // Closes the link from the TV side; the manager has to notice the close on its own.
        mTv.webSocket.dropClients();
        Waits.until("disconnected", () -> mManager.getValue().getConnectState() == DeviceConnectState.DISCONNECTED);
        Thread.sleep(300); // the app comes back to the front later: the old link's thread has finished its close

        // reconnect takes no target, so it must dial the device of the dropped link again.
        mManager.reconnect();
        Waits.until("connected again", mManager::isConnected);
        assertEquals(mTv.state.tvId, mManager.getConnectedDevice().getDeviceId());
    }

    /** A command's reply comes back on the stream of its own commandId. */
    @Test
    public void commandReplyIsMatchedByCommandId() {
        connect();
        Waits.until("connected", mManager::isConnected);
        // The reply is routed by the id "list-1". INSTALLED_APP_LIST with an empty
        // InstallAppMessage payload is a command the TV answers with status 200.
        CommandMessage request = CommandMessage.newBuilder().setCommandId("list-1")
                .setCommandName(MessageTypeEnum.INSTALLED_APP_LIST)
                .setModelData(Any.pack(InstallAppMessage.getDefaultInstance())).build();

        // blockingFirst takes the first reply on this id's stream. The 10 second timeout turns a
        // lost reply into a failure instead of a hang.
        CommandMessage reply = WifiMessageManager.getInstance(mApp).sendMessage(request)
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        // Removing this id's observer keeps the shared manager from carrying it into later tests.
        WifiMessageManager.getInstance(mApp).removeObserver("list-1");

        assertEquals("list-1", reply.getCommandId());
        assertEquals(200, reply.getStatusCode());
        assertTrue(reply.getModelData().is(AppListResponse.AppPackageMessage.class));
    }

    /** A TV already driven by another phone closes with 3001: the app shows the reason and no link is made. */
    @Test
    public void occupiedTvClosesWith3001AndShowsTheReason() {
        OkHttpClient client = new OkHttpClient();
        // A plain OkHttp WebSocket on the TV's /websocket path takes the TV before the app tries
        // to connect.
        WebSocket otherPhone = client.newWebSocket(new Request.Builder()
                .url("ws://" + TvStandIn.HOST + ":" + TvStandIn.DEFAULT_PORT + "/websocket").build(), new WebSocketListener() {
        });
        Waits.until("the other phone on the TV", mTv.webSocket::hasClient);

        connect();
        // The expected toast is built from the app's own format string and the reason text, so the
        // test checks that the TV's reason reaches the user.
        String shown = mApp.getString(R.string.common_connect_wifi_occupy_toast, "occupied by another phone");
        Waits.until("the occupied toast", () -> shown.equals(ShadowToast.getTextOfLatestToast()));
        // The other client is closed and OkHttp's dispatcher threads are shut down, so neither
        // outlives the test.
        otherPhone.close(1000, null);
        client.dispatcher().executorService().shutdown();

        assertFalse(mManager.isConnected());
    }
}
