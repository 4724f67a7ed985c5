/*
 * Drives CallingActivityPresenter against a VideoCallServer started for each test. Each view
 * callback is recorded in mEvents in arrival order, and the tests wait for a given count, then
 * read events by position. onTokenSuccess adds the token data, and onGetCallingStatusSuccess adds
 * the push data. onCallingSuccess adds the whole response, and onCallingError adds two entries,
 * the throwable and then the leave type. tearDown unregisters "tv-busy", stops the server and
 * clears "giant.hosts".
 */
package com.mitara.giant.videocall.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.common_rtc.rtc.data.BaseResponse;
import com.mitara.giant.common_rtc.rtc.data.DialNumber;
import com.mitara.giant.common_rtc.rtc.data.TokenMessage;
import com.mitara.giant.common_rtc.rtc.data.VideoCallPush;
import com.mitara.giant.common_rtc.rtc.data.call.AddContact;
import com.mitara.giant.common_rtc.rtc.net.RxApiExceptionRx;
import com.mitara.giant.common_rtc.server.VideoCallServer;
import com.mitara.giant.videocall.mvp.contract.CallingActivityContract;
import com.mitara.giant.videocall.mvp.ui.CallingActivity.LeaveRoomType;
import com.ss.video.rtc.engine.room.CallPeer;
import com.ss.video.rtc.engine.room.RtcRoomService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityPresenterTest {
    private VideoCallServer mServer;
    /**
     * Positions in this list carry meaning. Adding an entry in any callback shifts every index the
     * tests read.
     */
    private final List<Object> mEvents = new ArrayList<>();

    private final CallingActivityContract.View mView = new CallingActivityContract.View() {
        @Override
        public void onTokenSuccess(@NonNull BaseResponse<TokenMessage> baseResponse) {
            mEvents.add(baseResponse.getData());
        }

        @Override
        public void onCallingError(@NonNull Throwable throwable, @NonNull LeaveRoomType leaveRoomType) {
            mEvents.add(throwable);
            mEvents.add(leaveRoomType);
        }

        @Override
        public void onGetCallingStatusSuccess(@NonNull BaseResponse<VideoCallPush> response) {
            mEvents.add(response.getData());
        }

        @Override
        public void onCallingSuccess(@NonNull BaseResponse<DialNumber> response) {
            mEvents.add(response);
        }

        @Override
        public void loadContactDetailSuccess(AddContact.ContactInfo contactInfo) {
        }

        @Override
        public void showMessage(@NonNull String message) {
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = new VideoCallServer().start();
    }

    @After
    public void tearDown() {
        RtcRoomService.get().unregisterDevice("tv-busy");
        mServer.stop();
        System.clearProperty("giant.hosts");
    }

    /**
     * Idles the main looper and sleeps 10 ms between checks, so the presenter's callbacks get
     * delivered. After 5 s it fails and prints the events collected so far.
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + mEvents);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** The user id of the user now signed in, as the app sends it. */
    private static long signIn() {
        // The id is read back from the account delegate after login, so the presenter receives the
        // id of the user actually signed in.
        AccountStandIns.login("13800000002");
        return BDAccountDelegate.instance(RuntimeEnvironment.getApplication()).getUserId();
    }

    @Test
    public void callerJoinsItsRoomFirstThenHearsTheCalleeIsBusy() {
        // The BUSY peer reports its call status to the server through setStatus.
        RtcRoomService.get().registerDevice("tv-busy", new CallPeer("tv-busy", CallPeer.Mode.BUSY, mServer::setStatus));
        new CallingActivityPresenter(mView).calling("tv-busy", "80000001", signIn(), 1);
        // Two events arrive, the token first and then the dial response. That order is what shows
        // the caller got its room before hearing the callee was busy.
        waitFor(() -> mEvents.size() == 2);
        String roomId = ((TokenMessage) mEvents.get(0)).getRoomId();
        BaseResponse<?> dial = (BaseResponse<?>) mEvents.get(1);
        assertEquals(1, ((DialNumber) dial.getData()).getStatus());
        assertEquals("busy", dial.getErrorMessage());
        // The server's own record for the room must also hold calling_status 1.
        assertEquals(1, mServer.call(roomId).get("calling_status").getAsInt());
    }

    @Test
    public void signedOutCallerAndLateAnswerEndAsErrors() {
        CallingActivityPresenter presenter = new CallingActivityPresenter(mView);
        // With a null user id, three events are expected. The last two come from a single
        // onCallingError: error code 10001, then API_CALLING_ERROR.
        presenter.calling("tv-1", "80000001", null, 2);
        waitFor(() -> mEvents.size() == 3);
        assertEquals(10001, ((RxApiExceptionRx) mEvents.get(1)).getCode());
        assertEquals(LeaveRoomType.API_CALLING_ERROR, mEvents.get(2));

        mEvents.clear();
        String roomId = VideoCallPush.objectFromData(mServer.placeCall("tv-1", "TV", "80000001", 1)).getRoomId();
        // The call placed on the server is set to status 2 before the presenter asks, so
        // getCallingStatus must report 2.
        mServer.setStatus(roomId, 2);
        presenter.getCallingStatus(roomId);
        waitFor(() -> mEvents.size() == 1);
        assertEquals(2, ((VideoCallPush) mEvents.get(0)).getCallingStatus());
        // Answering that call afterwards ends in error code 3 with API_TOKEN_CALLED_ERROR. The
        // first of the three events is not checked.
        presenter.receiveCalling("80000001", "tv-1", signIn(), roomId, 1);
        waitFor(() -> mEvents.size() == 3);
        assertEquals(3, ((RxApiExceptionRx) mEvents.get(1)).getCode());
        assertEquals(LeaveRoomType.API_TOKEN_CALLED_ERROR, mEvents.get(2));
    }
}
