/*
 * Checks the APK upload path. The app first connects over the WebSocket to a TV from
 * TvStandIn.start(). A Netty HTTP client then posts a multipart request carrying the APK to the
 * TV's upload port, with the commandId, package name and versionCode in headers. The install
 * result is read from a WebSocket message that WifiMessageManager routes to the observer of that
 * commandId, so the observer is registered before the upload. HttpUploadClientHandler sits last in
 * the client pipeline and passes HTTP failure statuses through its listener into mFailures.
 */
package com.mitara.giant.commonconnect.wifi.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mitara.giant.commonconnect.Waits;
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpPostRequestEncoder;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.reactivex.Observable;
import proto.CommandMessageProto.CommandMessage;
import proto.InstallAppMessageOuterClass.InstallAppMessage;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadClientHandlerTest {
    /**
     * The handler's listener runs on the Netty event loop thread while the test thread reads this
     * list, so a thread-safe list is used.
     */
    private final List<Integer> mFailures = new CopyOnWriteArrayList<>();

    /** An APK posted to the TV's port 8383 as "apkFile"; the handler reports HTTP failures. */
    private void upload(String commandId, File apk) throws Exception {
        // Each upload gets a one-thread group. It is shut down in finally, so no Netty threads
        // outlive the call even when connect or the request fails.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            HttpUploadClientHandler handler = new HttpUploadClientHandler();
            handler.setOnUploadClientFailedListener(mFailures::add);
            Channel channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<Channel>() {
                        @Override
                        protected void initChannel(Channel ch) {
                            // HttpClientCodec encodes the request and decodes the response.
                            // ChunkedWriteHandler streams a chunked body. The handler is last, so
                            // it sees the decoded response.
                            ch.pipeline().addLast(new HttpClientCodec(), new ChunkedWriteHandler(), handler);
                        }
                    }).connect(TvStandIn.HOST, TvStandIn.DEFAULT_UPLOAD_PORT).sync().channel();
            HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/upload");
            // The versionCode "3" sent here is what the TV later records for the package.
            request.headers().set("commandId", commandId).set("packageName", "com.example.game").set("versionCode", "3");
            // DefaultHttpDataFactory(false) keeps upload data in memory rather than on disk, and
            // the true flag makes the body multipart.
            HttpPostRequestEncoder body = new HttpPostRequestEncoder(new DefaultHttpDataFactory(false), request, true);
            // The file goes in the "apkFile" field; false marks it as binary rather than text.
            body.addBodyFileUpload("apkFile", apk, "application/x-zip-compressed", false);
            // finalizeRequest returns the request with its final headers. When the body is
            // chunked, the encoder itself is then written as chunked input, which needs the
            // ChunkedWriteHandler added above.
            channel.write(body.finalizeRequest());
            if (body.isChunked()) {
                channel.write(body);
            }
            channel.flush();
            // Blocks until the connection closes, so any failure report has been made before this
            // method returns.
            channel.closeFuture().sync();
        } finally {
            group.shutdownGracefully();
        }
    }

    /** APK upload: the install result comes back over the WebSocket under the upload's commandId; a second upload gets 480. */
    @Test
    public void uploadedApkIsInstalledAndReportedOverTheWebSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TvStandIn tv = TvStandIn.start();
        BtConnectManager.getInstance(app);
        WifiDeviceEntity target = new WifiDeviceEntity();
        target.setIp(TvStandIn.HOST);
        WifiConnectManager.getInstance(app).connect(target, true);
        Waits.until("connected", WifiConnectManager.getInstance(app)::isConnected);
        List<CommandMessage> results = new CopyOnWriteArrayList<>();
        // Registered before the upload so the install result cannot arrive unobserved.
        Observable.<CommandMessage>create(emitter -> WifiMessageManager.getInstance(app).addObserver("upload-1", emitter))
                .subscribe(results::add);
        File apk = File.createTempFile("game", ".apk");
        // A 4096-byte temp file serves as the APK body.
        Files.write(apk.toPath(), new byte[4096]);

        upload("upload-1", apk);
        Waits.until("the install result", () -> !results.isEmpty());
        assertEquals(200, results.get(0).getStatusCode());
        assertEquals("com.example.game", results.get(0).getModelData().unpack(InstallAppMessage.class).getPackageName());
        // The TV stored version 3 from the versionCode header.
        assertEquals(3, tv.state.get("com.example.game").versionCode);

        upload("upload-2", apk);
        // mFailures holding only 480 shows two things: the first upload reported no failure, and
        // the second upload of the same package ended with 480.
        assertEquals(List.of(480), mFailures);
        WifiMessageManager.getInstance(app).removeObserver("upload-1");
    }
}
