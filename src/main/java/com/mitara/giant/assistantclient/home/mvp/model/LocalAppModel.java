/*
 * Lists APK files on the phone that the TV lacks or has at a lower version, grouped by their last
 * time into today, this week, this month and earlier. It also pushes a chosen APK to the TV as a
 * multipart HTTP POST over Netty. An upload registers its emitter with WifiMessageManager under a
 * command id. Incoming messages, or failure messages built here, are mapped to a response carrying
 * the list position stored in mPositionMap. Open upload channels are kept per package so that
 * cancelUpdateFile and onDestroy can close them.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import android.content.Context;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.google.protobuf.Any;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.LocalAppContract;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonconnect.wifi.upload.HttpUploadClientHandler;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.utils.CollectionUtil;
import com.mitara.giant.commonsdk.utils.DateUtil;
import com.mitara.giant.commonsdk.utils.FileUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.cookie.ClientCookieEncoder;
import io.netty.handler.codec.http.cookie.DefaultCookie;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpPostRequestEncoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import proto.CommandMessageProto.CommandMessage;
import proto.InstallAppMessageOuterClass.InstallAppMessage;

@ActivityScope
public class LocalAppModel extends BaseModel implements LocalAppContract.Model {

    /**
     * 请求头
     */
    private static final String COMMAND_ID = "commandId";
    /**
     * These custom headers (contentLength, commandId, versionCode, packageName, fileSize) carry
     * the upload's metadata next to the multipart body.
     */
    private static final String CONTENT_LENGTH = "contentLength";
    private static final String VERSION_CODE = "versionCode";
    private static final String PACKAGE_NAME = "packageName";
    private static final String FILE_SIZE = "fileSize";
    private static final String SEPARATOR = ",";
    /**
     * Content type and form field name of the single file part in the multipart body.
     */
    private static final String REQUEST_CONTENT_TYPE = "application/x-zip-compressed";
    private static final String REQUEST_FILE_NAME = "apkFile";
    private static final String ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
    private static final String ACCEPT_CHARSET = "ISO-8859-1,utf-8;q=0.7,*;q=0.7";
    private static final String ACCEPT_LANGUAGE = "fr";
    private static final String USER_AGENT = "Android-agent";
    /**
     * Two fixed cookies that are added to every upload request.
     */
    private static final String COOKIE_NAME1 = "my-cookie";
    private static final String COOKIE_NAME2 = "another-cookie";
    private static final String COOKIE_VALUE1 = "foo";
    private static final String COOKIE_VALUE2 = "bar";

    /**
     * A single event-loop thread shared by every upload connection, so all of their channel I/O
     * runs on that one thread. It is shut down in onDestroy.
     */
    private NioEventLoopGroup nioEventLoopGroup = null;
    private static final int ORDER = 1;
    private static final int REVERSE_ORDER = -1;

    /**
     * Sorts in ascending order of last time. For entries with times 300 and 100, compare(300, 100)
     * returns ORDER, which puts 100 first, so the most recently changed APKs come last.
     */
    private final Comparator<AppEntity> mLastUpdateComparator = (o1, o2) -> o1.getLastTime() == o2.getLastTime() ? 0 : (o1.getLastTime() > o2.getLastTime() ? ORDER : REVERSE_ORDER);
    /**
     * Command ids whose observers are still registered. removeObserver iterates and clears the set
     * while holding the set's own lock, as the synchronized wrapper requires.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Maps a package name to the list position given when its upload started; the success mapping
     * looks it up by the package name in the reply. Uploading the same package again overwrites
     * the position.
     */
    private Map<String, Integer> mPositionMap = new HashMap<>();
    /**
     * Holds the open upload channel for each package; a later upload of the same package replaces
     * the entry.
     */
    private Map<String, Channel> mChannelMap = new HashMap<>();

    @Inject
    public LocalAppModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
        nioEventLoopGroup = new NioEventLoopGroup(1);
    }

    @Override
    public Observable<List<Object>> getLocalAppList(List<AppEntity> tvInstallAppList) {
        return Observable.create(emitter -> {
            Map<String, AppEntity> appEntityMap = FileUtil.findAllApkFile(AppLifecyclesImpl.getApp());
            for (AppEntity appEntity : tvInstallAppList) {
                AppEntity local = appEntityMap.get(appEntity.getPkg());
                // For example, phone 5 against TV 5 or TV 6 drops the APK, while phone 7 against
                // TV 5 keeps it as an upgrade.
                if (local != null && local.getVersion_code() <= appEntity.getVersion_code()) { // 手机和电视版本一样或者电视比手机还高
                    appEntityMap.remove(appEntity.getPkg());
                }
            }
            final List<AppEntity> localAppList = new ArrayList<>(appEntityMap.values());

            final List<Object> all = new ArrayList<>();
            // With no APKs left, an empty list is emitted with no group titles.
            if (!appEntityMap.isEmpty()) {
                // Buckets are filled in list order, so sorting first keeps each group in ascending
                // last-time order.
                Collections.sort(localAppList, mLastUpdateComparator);
                final List<AppEntity> todayList = new ArrayList<>();
                final List<AppEntity> sevenDayList = new ArrayList<>();
                final List<AppEntity> monthList = new ArrayList<>();
                final List<AppEntity> before = new ArrayList<>();

                for (AppEntity appEntity : localAppList) {
                    final long lastTime = appEntity.getLastTime();
                    // The checks run in the order today, week, month, so each APK lands only in
                    // the first bucket that matches. An APK from today is never also put under
                    // this week.
                    if (DateUtil.isToday(lastTime)) {
                        todayList.add(appEntity);
                    } else if (DateUtil.isThisWeek(lastTime)) {
                        sevenDayList.add(appEntity);
                    } else if (DateUtil.isThisMonth(lastTime)) {
                        monthList.add(appEntity);
                    } else {
                        before.add(appEntity);
                    }
                }
                // Each non-empty group is added as its localized title String followed by its
                // AppEntity rows, so the emitted list mixes the two types.
                if (!todayList.isEmpty()) {
                    all.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_today));
                    all.addAll(todayList);
                }
                if (!sevenDayList.isEmpty()) {
                    all.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_seven_day));
                    all.addAll(sevenDayList);
                }
                if (!monthList.isEmpty()) {
                    all.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_month_day));
                    all.addAll(monthList);
                }
                if (!before.isEmpty()) {
                    all.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_earlier));
                    all.addAll(before);
                }
            }
            emitter.onNext(all);
        });
    }

    @Override
    public Observable<BaseResponse<Integer>> upLoadApkFile(AppEntity app, int position) {
        // The id is the current time in milliseconds, taken when upLoadApkFile is called rather
        // than on subscription. It is recorded so that onDestroy can unregister it even if the
        // stream never runs.
        final String commandId = String.valueOf(System.currentTimeMillis());
        mCommandIds.add(commandId);
        return Observable.<CommandMessage>create(emitter -> {
            // The position is stored before any network work so the success mapping can find it by
            // package name.
            mPositionMap.put(app.getPkg(), position);

            File localFile = new File(app.getFilePath());
            if (localFile.exists()) {
                // The emitter is registered before the upload starts. uploadFileByNetty then
                // blocks the subscribing thread until the channel closes.
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).addObserver(commandId, emitter);
                uploadFileByNetty(emitter, commandId, app, localFile);
            } else {
                // A missing file emits a failure message with code -1002 instead of an error, so
                // it goes through the same mapping as other messages.
                onUploadApkFailed(emitter, app, -1002);
            }

        })
                .map(message -> {
                    // Each message unregisters its command id here, and doFinally does the same
                    // for the captured id on termination or disposal.
                    removeObserver(message.getCommandId());
                    final BaseResponse<Integer> response = new BaseResponse<>();
                    response.setStatus(message.getStatusCode());
                    // Only status 200 fills in the tag and the data; any other status, including
                    // failures built locally, carries just the status. Any.unpack throws if the
                    // payload is another message type, and the map step turns that into a stream
                    // error.
                    if (message.getStatusCode() == 200) {
                        final String packageName = message.getModelData().unpack(InstallAppMessage.class).getPackageName();
                        final Integer pos = mPositionMap.get(packageName);
                        response.setTag(message.getModelData().unpack(InstallAppMessage.class).getMessage());
                        response.setData(pos);
                    }
                    return response;
                })
                .doFinally(() -> removeObserver(commandId));
    }

    /**
     * Builds a POST to the local_app_upload_url format filled with the TV's IP and port 8383, then
     * sets the headers. It writes the request, and the encoder as the body only when the encoder
     * reports chunked. Both writes go out on the single flush, and ChunkedWriteHandler streams the
     * encoder's chunks. The channel passed in must already be connected.
     */
    private void uploadFile(HttpDataFactory factory, String commandId, Channel channel, AppEntity appEntity, File file) throws URISyntaxException, HttpPostRequestEncoder.ErrorDataEncoderException {
        Context context = AppLifecyclesImpl.getApp();
        final String ip = WifiConnectManager.getInstance(context).getRemoteIp();
        final int port = 8383;
        final String urlRaw = context.getString(R.string.local_app_upload_url);
        final String url = String.format(urlRaw, ip, port);
        final URI uri = new URI(url);
        final HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, uri.toASCIIString());
        final HttpHeaders headers = request.headers();
        headers.set(HttpHeaderNames.HOST, ip + ":" + port);
        headers.set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        headers.set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.GZIP + SEPARATOR + HttpHeaderValues.DEFLATE);
        headers.set(HttpHeaderNames.ACCEPT_CHARSET, ACCEPT_CHARSET);

        // contentLength comes from the size recorded on the entity, while fileSize is the actual
        // length of the file on disk; both are sent.
        headers.set(CONTENT_LENGTH, String.valueOf(appEntity.getFilesize()));
        headers.set(COMMAND_ID, commandId);
        headers.set(VERSION_CODE, String.valueOf(appEntity.getVersion_code()));
        headers.set(PACKAGE_NAME, appEntity.getPkg());
        headers.set(FILE_SIZE, file.length());

        headers.set(HttpHeaderNames.ACCEPT_LANGUAGE, ACCEPT_LANGUAGE);
        headers.set(HttpHeaderNames.USER_AGENT, USER_AGENT);
        headers.set(HttpHeaderNames.ACCEPT, ACCEPT);
        headers.set(HttpHeaderNames.COOKIE, ClientCookieEncoder.STRICT.encode(
                new DefaultCookie(COOKIE_NAME1, COOKIE_VALUE1),
                new DefaultCookie(COOKIE_NAME2, COOKIE_VALUE2)
        ));

        // Passing true selects multipart encoding, which a file part needs. finalizeRequest has to
        // come after every addBody call and before the request is written.
        final HttpPostRequestEncoder bodyRequestEncoder = new HttpPostRequestEncoder(factory, request, true);
        bodyRequestEncoder.addBodyFileUpload(REQUEST_FILE_NAME, file, REQUEST_CONTENT_TYPE, false);
        bodyRequestEncoder.finalizeRequest();
        channel.write(request);
        if (bodyRequestEncoder.isChunked()) {
            channel.write(bodyRequestEncoder);
        }
        channel.flush();
        bodyRequestEncoder.cleanFiles();
    }

    /**
     * Connects to the TV on port 8383, stores the channel under the package name, sends the file,
     * and then blocks until the channel closes. Failures reported by the handler, and the
     * exceptions caught below, are emitted through onUploadApkFailed as messages rather than
     * errors.
     */
    private void uploadFileByNetty(ObservableEmitter<CommandMessage> emitter, String commandId, AppEntity appEntity, File file) {
        // Mixed storage: a part stays in memory up to DefaultHttpDataFactory.MINSIZE bytes and
        // moves to disk beyond that. cleanAllHttpData in the finally block releases it.
        final HttpDataFactory factory = new DefaultHttpDataFactory(DefaultHttpDataFactory.MINSIZE);
        final String ip = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();
        Bootstrap bootstrap = null;
        Channel channel = null;
        try {
            bootstrap = new Bootstrap();
            bootstrap.group(nioEventLoopGroup);

            bootstrap.channel(NioSocketChannel.class);

            HttpUploadClientHandler uploadClientHandler = new HttpUploadClientHandler();
            uploadClientHandler.setOnUploadClientFailedListener(code -> onUploadApkFailed(emitter, appEntity, code));
            // Outbound writes pass from the end of the pipeline toward the socket, so
            // ChunkedWriteHandler splits the body before HttpClientCodec encodes it. Inbound
            // responses are decoded and decompressed before they reach uploadClientHandler.
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel channel) {
                    channel.pipeline().addLast(new ObjectEncoder());
                    channel.pipeline().addLast(new HttpClientCodec());
                    channel.pipeline().addLast(new HttpContentDecompressor());
                    channel.pipeline().addLast(new ChunkedWriteHandler());
                    channel.pipeline().addLast(uploadClientHandler);
                }
            });

            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            // connect is asynchronous. sync blocks the calling thread until it finishes and
            // rethrows the cause if it fails.
            ChannelFuture future = bootstrap.connect(ip, 8383);

            channel = future.sync().channel();
            mChannelMap.put(appEntity.getPkg(), channel);

            future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    if (!channelFuture.isSuccess()) {
                        onUploadApkFailed(emitter, appEntity, -1002);
                    }
                }
            });

            // 开始上传文件
            uploadFile(factory, commandId, channel, appEntity, file);
            // Holds the subscribing thread until the channel is closed, for instance by
            // clearChannelMap from cancelUpdateFile or onDestroy.
            channel.closeFuture().sync();
        } catch (InterruptedException | URISyntaxException | HttpPostRequestEncoder.ErrorDataEncoderException e) {
            HLogger.tag().e("upload local apk fill error. " + e.fillInStackTrace());
            // After an interruption, a bad URL or an encoder error, the channel is closed if one
            // was opened and code -1002 is reported.
            if (channel != null) {
                channel.close();
            }
            onUploadApkFailed(emitter, appEntity, -1002);
        } finally {
            factory.cleanAllHttpData();
        }
    }

    /**
     * Builds a CommandMessage with the given code and the package name in an InstallAppMessage
     * payload, so a failure reaches the same map step as other messages. No command id is set on
     * it.
     */
    private void onUploadApkFailed(ObservableEmitter<CommandMessage> emitter, AppEntity appEntity, int code) {
        final CommandMessage.Builder builder = CommandMessage.newBuilder().setStatusCode(code);
        builder.setModelData(Any.pack(InstallAppMessage.newBuilder().setPackageName(appEntity.getPkg()).build()));
        emitter.onNext(builder.build());
    }

    @Override
    public Observable<List<Object>> cancelUpdateFile(List<Object> data) {
        // Closing every open channel also frees the upload threads blocked on closeFuture. The
        // uploading flag is then cleared on each AppEntity in a copy of the list. The copy holds
        // the same objects, so the original list that is emitted shows the change.
        return Observable.create(emitter -> {
            clearChannelMap();

            final List<Object> list = new ArrayList<>();
            if (!CollectionUtil.isEmpty(data)) {
                list.addAll(data);
            }
            for (Object o : list) {
                if (o instanceof AppEntity) {
                    ((AppEntity) o).setUploading(false);
                }
            }
            emitter.onNext(data);
        });
    }

    @Override
    public void onDestroy() {
        // Closes the channels, unregisters every pending command id and shuts down the event loop
        // group. Both maps are then nulled, so neither an upload nor a cancel may run after this.
        super.onDestroy();
        clearChannelMap();
        mChannelMap = null;
        removeObserver(null);
        if (nioEventLoopGroup != null && !nioEventLoopGroup.isTerminated()) {
            nioEventLoopGroup.shutdownGracefully();
        }
        mPositionMap = null;
    }

    /**
     * A null id unregisters every recorded id and empties the set; any other id removes only that
     * id. Locking on the set keeps the iteration consistent with other calls on the synchronized
     * set.
     */
    public void removeObserver(String commandId) {
        synchronized (mCommandIds) {
            if (commandId == null) {
                for (String id : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(id);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }

    /**
     * Closing a channel ends the closeFuture wait in uploadFileByNetty. The map is then cleared,
     * so a later call finds nothing to close.
     */
    private void clearChannelMap() {
        if (!mChannelMap.isEmpty()) {
            for (Channel channel : mChannelMap.values()) {
                channel.close();
            }
            mChannelMap.clear();
        }
    }
}
