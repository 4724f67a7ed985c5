/*
 * Drives CommandPresenter with a FakeModel and a RecordingView. FakeModel returns whichever
 * Observable the test last stored in a replies field; RecordingView appends one text entry per
 * callback to calls. All RxJava and RxAndroid schedulers are replaced by trampoline, so each
 * presenter call runs its whole stream before it returns and calls can be checked right after.
 * Each test feeds status codes or errors and compares the exact order of the recorded callbacks.
 * The install tests also check flags on the AppEntity objects held in the view's recommend list.
 */
package com.mitara.giant.assistantclient.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitara.giant.assistantclient.mvp.contract.CommandContract;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import proto.CommandMessageProto.CommandMessage;

/** The status-code branches of each TV command, as the home screen sees them. */
@RunWith(RobolectricTestRunner.class)
public class CommandPresenterRulesTest {
    /**
     * Shared log that both inner classes write to; every test asserts the order of its entries.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<BaseElementItem<?>> recommend = new ArrayList<>();
    /**
     * Read by FakeModel for both screenshot and recordScreen, so reassigning it between presenter
     * calls changes what the next call gets.
     */
    private Observable<BaseResponse<String[]>> replies;
    private Observable<CommandMessage> optimizeReplies;
    private Observable<BaseResponse<String>> installReplies;
    /**
     * Command ids passed to removeObserver, in call order.
     */
    private final List<String> removed = new ArrayList<>();
    private CommandPresenter presenter;

    @Before
    public void setUp() {
        // Trampoline runs scheduled work on the calling thread, in order, so nothing is still
        // pending when a presenter method returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        presenter = new CommandPresenter(new FakeModel(), new RecordingView());
    }

    @After
    public void tearDown() {
        // Resets the hooks so later test classes in the same JVM get the normal schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a response from a status code and data; data may be null, to reach the branches that
     * check it.
     */
    private static <T> BaseResponse<T> status(int code, T data) {
        BaseResponse<T> r = new BaseResponse<>();
        r.setStatus(code);
        r.setData(data);
        return r;
    }

    /**
     * Every message carries command id "7", which is why each entry expected in removed is "7".
     */
    private static CommandMessage message(int code) {
        return CommandMessage.newBuilder().setCommandId("7").setStatusCode(code).build();
    }

    @Test
    public void recordScreenStatusesMapToTheirCallbacks() {
        String[] urls = {"img", "video"};
        // A single recordScreen call receives all eight responses from one stream, so each status
        // maps to its own callback without ending the subscription. 200 with urls gives success,
        // and 1001, which is not one of the listed codes, falls to failed with its code.
        replies = Observable.fromArray(status(0, null), status(4002, null), status(4000, null),
                status(4003, null), status(4004, null), status(4005, null), status(200, urls), status(1001, null));
        presenter.recordScreen(1);
        assertEquals(Arrays.asList("recordStart", "recordWaitPermission", "recordPermissionFailed", "recordWorking",
                "recordForceStop", "recordConflict", "recordSuccess:img,video", "recordFailed:1001"), calls);
    }

    @Test
    public void screenshotNeedsStatus200AndUrls() {
        // Four separate screenshot calls, each reading replies again.
        replies = Observable.just(status(200, new String[]{"s", "f"}));
        presenter.screenshot();
        // Per the expected list, 200 with null urls is reported as a failure with code 200, and an
        // error stream is reported as code -1.
        replies = Observable.just(status(200, null));
        presenter.screenshot();
        replies = Observable.just(status(1002, null));
        presenter.screenshot();
        replies = Observable.error(new IllegalStateException("link lost"));
        presenter.screenshot();
        assertEquals(Arrays.asList("shotStart", "shotSuccess:s,f", "shotStart", "shotFailed:200",
                "shotStart", "shotFailed:1002", "shotStart", "shotFailed:-1"), calls);
    }

    @Test
    public void optimizeEndsOnlyOn200Or6000Or6001() {
        // never() keeps the stream open after the two messages, so only the message codes decide
        // whether the operation ends.
        optimizeReplies = Observable.<CommandMessage>just(message(0), message(7)).concatWith(Observable.never());
        presenter.optimize();
        // Neither 0 nor 7 ends the first operation, so this second call, made while it is still
        // open, only shows the message and does not start again.
        presenter.optimize();
        assertEquals(Arrays.asList("optimizeStart", "message:Now in optimize"), calls);

        calls.clear();
        // A new presenter, so the unfinished optimize from the first half does not affect the
        // calls below.
        presenter = new CommandPresenter(new FakeModel(), new RecordingView());
        optimizeReplies = Observable.<CommandMessage>just(message(6001)).concatWith(Observable.never());
        presenter.optimize();
        // After 6001 ends the first operation, a new optimize call starts again, and 200 ends it
        // with success.
        optimizeReplies = Observable.<CommandMessage>just(message(200)).concatWith(Observable.never());
        presenter.optimize();
        assertEquals(Arrays.asList("optimizeStart", "optimizeFailed:6001", "optimizeStart", "optimizeSuccess"), calls);
        // Each ending code removes the observer for the message's command id once: one removal for
        // 6001 and one for 200.
        assertEquals(Arrays.asList("7", "7"), removed);
    }

    @Test
    public void installMarksTheRowAndReportsTheCode() {
        AppEntity a = new AppEntity();
        a.setPkg("com.a");
        AppEntity b = new AppEntity();
        b.setPkg("com.b");
        // These rows form the view's recommend list; the success callback reports this list.
        recommend.add(new HorAppElementItem(a));
        recommend.add(new HorAppElementItem(b));

        // Success reports the recommend list, and its two rows make the entry "installSuccess:2".
        installReplies = Observable.just(status(200, "com.a"));
        presenter.installAppByPackageName(a, 3, 0);
        // Code 5001 is reported as a failure, yet per the assertion below b still ends up marked
        // installed.
        installReplies = Observable.just(status(5001, null));
        presenter.installAppByPackageName(b, 3, 1);
        assertTrue(a.isInstalled() && b.isInstalled());

        AppEntity c = new AppEntity();
        c.setPkg("com.c");
        recommend.add(new HorAppElementItem(c));
        // Code 5002 leaves c neither installed nor uploading.
        installReplies = Observable.just(status(5002, null));
        presenter.installAppByPackageName(c, 3, 2);
        assertEquals(false, c.isInstalled() || c.isUploading());
        assertEquals(Arrays.asList("installStart:0", "installSuccess:2", "installStart:1", "installFailed:5001",
                "installStart:2", "installFailed:5002"), calls);
    }

    @Test
    public void installStreamErrorReportsFailureAndClearsUploading() {
        AppEntity a = new AppEntity();
        a.setPkg("com.a");
        a.setUploading(true);
        recommend.add(new HorAppElementItem(a));

        // An error stream reports failure with code -1 and clears the uploading flag set above.
        installReplies = Observable.error(new IllegalStateException("link lost"));
        presenter.installAppByPackageName(a, 3, 0);
        assertEquals(Arrays.asList("installStart:0", "installFailed:-1"), calls);
        assertEquals(false, a.isUploading());
    }

    /**
     * Each method returns the Observable the test stored last; a field the test never set is
     * returned as null.
     */
    private class FakeModel implements CommandContract.Model {
        @Override
        public Observable<BaseResponse<String[]>> screenshot() {
            return replies;
        }

        @Override
        public Observable<CommandMessage> optimize() {
            return optimizeReplies;
        }

        @Override
        public Observable<BaseResponse<String[]>> recordScreen(int recordSwitch) {
            return replies;
        }

        @Override
        public Observable<BaseResponse<String>> installAppByPackageName(String pkgName, int versionCode) {
            return installReplies;
        }

        @Override
        public void removeObserver(String commandId) {
            removed.add(commandId);
        }

        @Override
        public void sendConnectionMessage() {
        }

        @Override
        public void onDestroy() {
        }
    }

    /**
     * Each callback appends a short tag and its argument; the list callbacks record only the code
     * or the list size.
     */
    private class RecordingView implements CommandContract.View {
        @Override public void onScreenshotStart() { calls.add("shotStart"); }
        @Override public void onScreenshotFailed(int code) { calls.add("shotFailed:" + code); }
        @Override public void onScreenshotSuccess(String[] urls) { calls.add("shotSuccess:" + String.join(",", urls)); }
        @Override public void onOptimizeStart() { calls.add("optimizeStart"); }
        @Override public void onOptimizeFailed(int code) { calls.add("optimizeFailed:" + code); }
        @Override public void onOptimizeSuccess() { calls.add("optimizeSuccess"); }
        @Override public void refreshOpenTvAppSuccessful(String pkg) { calls.add("openSuccess:" + pkg); }
        @Override public void refreshOpenTvAppFailed(int code, String msg) { calls.add("openFailed:" + code); }
        @Override public void onStartInstallAppByPackageName(AppEntity app, int status) { calls.add("installStart:" + status); }
        @Override public void onInstallAppByPackageNameFailed(int code, List<BaseElementItem<?>> list) { calls.add("installFailed:" + code); }
        @Override public void onInstallAppByPackageNameSuccessful(List<BaseElementItem<?>> list) { calls.add("installSuccess:" + list.size()); }
        @Override public void onRecordScreenStart() { calls.add("recordStart"); }
        @Override public void onRecordScreenSuccessful(String[] urls) { calls.add("recordSuccess:" + String.join(",", urls)); }
        @Override public void onRecordScreenFailed(int code) { calls.add("recordFailed:" + code); }
        @Override public void onRecordScreenPreparing() { calls.add("recordPreparing"); }
        @Override public void onRecordScreenWaitPermission() { calls.add("recordWaitPermission"); }
        @Override public void onRecordScreenForceStop() { calls.add("recordForceStop"); }
        @Override public void onRecordScreenPermissionFailed() { calls.add("recordPermissionFailed"); }
        @Override public void onRecordScreenWorking() { calls.add("recordWorking"); }
        @Override public void onRecordScreenConflict() { calls.add("recordConflict"); }
        /**
         * Hands the presenter the test's own list, so the rows a test adds are the ones checked
         * after install.
         */
        @Override public List<BaseElementItem<?>> getRecommendAppList() { return recommend; }
        @Override public List<Object> getCommonAppList() { return null; }
        @Override public void showMessage(String message) { calls.add("message:" + message); }
    }
}
