/*
 * Lists the APK files found on the phone and uploads a chosen one to the connected device over
 * HTTP. getLocalAppList drops APKs that the cloud list already covers at the same or a newer
 * version, then groups the rest under date headers. upLoadApkFile registers an observer for a new
 * command id and then streams the file through a Netty client; the device's reply, or a failure
 * message built by onUploadApkFailed, is mapped to a BaseResponse whose data is the list position
 * stored for that package. The channel, position and event-loop maps are shared under this
 * object's monitor, and onDestroy sets them to null, so the upload steps check for null before
 * each use.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.google.protobuf.Any;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.LocalAppContract;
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

import proto.CommandMessageProto;
import proto.InstallAppMessageOuterClass;

@ActivityScope
public class LocalAppModel extends BaseModel implements LocalAppContract.Model {
    private static final int ORDER = 1;
    private static final int REVERSE_ORDER = -1;
    /**
     * Joins the two Accept-Encoding values into one header value, giving "gzip,deflate".
     */
    private static final String SEPARATOR = ",";
    private static final String USER_AGENT = "Android-agent";
    /**
     * Form field name of the multipart file part.
     */
    private static final String REQUEST_FILE_NAME = "apkFile";
    private static final String REQUEST_CONTENT_TYPE = "application/x-zip-compressed";

    /**
     * The four names below are custom request headers that carry the upload's metadata to the
     * device.
     */
    private static final String COMMAND_ID = "commandId";
    private static final String PACKAGE_NAME = "packageName";
    private static final String VERSION_CODE = "versionCode";
    private static final String FILE_SIZE = "fileSize";

    private static final String ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
    private static final String COOKIE_NAME1 = "my-cookie";
    private static final String COOKIE_VALUE1 = "foo";
    private static final String COOKIE_NAME2 = "another-cookie";
    private static final String COOKIE_VALUE2 = "bar";
    private static final String ACCEPT_LANGUAGE = "fr";
    /**
     * A custom header named "contentLength", not the standard Content-Length; it carries the size
     * recorded on the AppEntity.
     */
    private static final String CONTENT_LENGTH = "contentLength";
    private static final String ACCEPT_CHARSET = "ISO-8859-1,utf-8;q=0.7,*;q=0.7";

    /**
     * Ascending by last-modified time, so within each date group the oldest APK comes first.
     */
    private final Comparator<AppEntity> mLastUpdateComparator = (o1, o2) -> Long.compare(o1.getLastTime(), o2.getLastTime());
    /**
     * Ids of uploads whose observers are still registered, so onDestroy can remove every one of
     * them.
     */
    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());
    private List<NioEventLoopGroup> mGroupList = new ArrayList<>();
    /**
     * Package name to adapter position, read back when the device replies; a second upload of the
     * same package overwrites the earlier position.
     */
    private Map<String, Integer> mPositionMap = new HashMap<>();
    /**
     * Package name to the open upload channel, one entry per package, so cancelUpdateFile and
     * onDestroy can close every running upload.
     */
    private Map<String, Channel> mChannelMap = new HashMap<>();

    @Inject
    public LocalAppModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<Object>> getLocalAppList(List<AppEntity> cloudAppEntities) {
        // Emits one flat list that mixes String section headers with AppEntity rows.
        return Observable.create(emitter -> {
            // Keyed by package name, so each package can be matched against the cloud list in one
            // lookup.
            Map<String, AppEntity> apkFiles = FileUtil.findAllApkFile(AppLifecyclesImpl.getApp());
            for (AppEntity appEntity : cloudAppEntities) {
                AppEntity localAppEntity = apkFiles.get(appEntity.getPkg());
                // A local APK is hidden when the cloud list has the same package at an equal or
                // higher version; local version 5 against cloud version 5 is dropped, while local
                // 6 against cloud 5 stays.
                if (localAppEntity != null && localAppEntity.getVersion_code() <= appEntity.getVersion_code()) {
                    apkFiles.remove(appEntity.getPkg());
                }
            }

            List<AppEntity> dataList = new ArrayList<>(apkFiles.values());
            List<Object> returnList = new ArrayList<>();
            if (!apkFiles.isEmpty()) {
                Collections.sort(dataList, mLastUpdateComparator);
                List<AppEntity> todayDate = new ArrayList<>();
                List<AppEntity> sevenDate = new ArrayList<>();
                List<AppEntity> monthDate = new ArrayList<>();
                List<AppEntity> earlierDate = new ArrayList<>();
                for (AppEntity entity : dataList) {
                    long lastModify = entity.getLastTime();
                    // The checks run in order, so each entity lands only in the first bucket that
                    // matches and an APK from today never appears again under this week.
                    if (DateUtil.isToday(lastModify)) {
                        todayDate.add(entity);
                    } else if (DateUtil.isThisWeek(lastModify)) {
                        sevenDate.add(entity);
                    } else if (DateUtil.isThisMonth(lastModify)) {
                        monthDate.add(entity);
                    } else {
                        earlierDate.add(entity);
                    }
                }

                // A header is added only for a bucket that has entries, in the order today, this
                // week, this month, earlier; for an APK a from today and b from earlier this week
                // the list is [today header, a, week header, b].
                if (!todayDate.isEmpty()) {
                    returnList.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_today));
                    returnList.addAll(todayDate);
                }
                if (!sevenDate.isEmpty()) {
                    returnList.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_seven_day));
                    returnList.addAll(sevenDate);
                }
                if (!monthDate.isEmpty()) {
                    returnList.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_month_day));
                    returnList.addAll(monthDate);
                }
                if (!earlierDate.isEmpty()) {
                    returnList.add(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R.string.local_app_earlier));
                    returnList.addAll(earlierDate);
                }
            }
            // With no APK left after filtering, an empty list is emitted.
            emitter.onNext(returnList);
        });
    }

    @Override
    public Observable<BaseResponse<Integer>> upLoadApkFile(AppEntity appEntity, int position) {
        // The id is taken when the Observable is built, not when it is subscribed, and is recorded
        // so onDestroy can still remove its observer if no reply arrives.
        String commandId = WifiMessageManager.nextCommandId();
        mCommandIds.add(commandId);
        // The subscribing thread blocks inside this lambda until the upload channel closes,
        // because uploadFileByNetty waits on the channel's close future.
        return Observable.<CommandMessageProto.CommandMessage>create(emitter -> {
            // Locked because onDestroy may set the map to null from another thread.
            synchronized (this) {
                if (mPositionMap != null) {
                    mPositionMap.put(appEntity.getPkg(), position);
                }
            }
            String filePath = appEntity.getFilePath();
            File file = new File(filePath);
            // A missing file is reported as a failure message with status -1002 and no connection
            // is made.
            if (file.exists()) {
                //监听回调
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).addObserver(commandId, emitter);
                // 开始传输文件
                uploadFileByNetty(emitter, commandId, appEntity, file);
            } else {
                onUploadApkFailed(emitter, appEntity, -1002);
            }
        }).map(message -> {
            // The first reply for this id ends the wait for the device, so its observer is removed
            // at once.
            removeObserver(message.getCommandId());
            BaseResponse<Integer> result = new BaseResponse<>();
            result.setStatus(message.getStatusCode());
            // Only a 200 reply carries an InstallAppMessage; any other status, including the
            // failure messages built by onUploadApkFailed, gives a response with just the status
            // and null data.
            if (message.getStatusCode() == 200) {
                InstallAppMessageOuterClass.InstallAppMessage responseMessage = message.getModelData()
                        .unpack(InstallAppMessageOuterClass.InstallAppMessage.class);
                String packageName = responseMessage.getPackageName();
                // This is null if the package was never put in mPositionMap or the model was destroyed.
                Integer itemPosition;
                synchronized (this) {
                    itemPosition = mPositionMap != null ? mPositionMap.get(packageName) : null;
                }
                result.setTag(responseMessage.getMessage());
                // The data is the position that was stored for this package, so the caller can
                // update that row.
                result.setData(itemPosition);
            }
            // doFinally below removes the observer again on error or disposal, where map never
            // runs.
            return result;
        }).doFinally(() -> removeObserver(commandId));
    }

    /**
     * Builds a multipart POST whose headers carry the APK's metadata and whose body is the file,
     * and writes it to the connected channel.
     */
    private void uploadFile(HttpDataFactory factory, String reqId, Channel channel, AppEntity appEntity, File file) throws URISyntaxException, HttpPostRequestEncoder.ErrorDataEncoderException {
        String ip = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();
        final int port = 8383;
        // The URL is the format resource filled with the device IP and the port, in that order;
        // the port must match the one uploadFileByNetty connects to.
        final String urlStr =  String.format(AppLifecyclesImpl.getApp().getString(R.string.local_app_upload_url), ip, port);
        URI uri = new URI(urlStr);

        HttpRequest request = new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, uri.toASCIIString());
        HttpHeaders headers = request.headers();
        headers.set(HttpHeaderNames.HOST, ip + ":" + port);
        // Connection: close asks the device to close the socket after it answers, which is what
        // lets the closeFuture wait in uploadFileByNetty return after a successful upload.
        headers.set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        headers.set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.GZIP + SEPARATOR + HttpHeaderValues.DEFLATE);

        headers.set(HttpHeaderNames.ACCEPT_CHARSET, ACCEPT_CHARSET);
        // Two sizes are sent: contentLength is the size recorded on the entity and fileSize is the
        // length of the file on disk.
        headers.set(CONTENT_LENGTH, String.valueOf(appEntity.getFilesize()));
        headers.set(COMMAND_ID, reqId);
        headers.set(VERSION_CODE, String.valueOf(appEntity.getVersion_code()));
        headers.set(PACKAGE_NAME, appEntity.getPkg());
        headers.set(FILE_SIZE, file.length());
        headers.set(HttpHeaderNames.ACCEPT_LANGUAGE, ACCEPT_LANGUAGE);
        headers.set(HttpHeaderNames.USER_AGENT, USER_AGENT);
        headers.set(HttpHeaderNames.ACCEPT, ACCEPT);

        // Test cookie
        headers.set(HttpHeaderNames.COOKIE, ClientCookieEncoder.STRICT.encode(
                new DefaultCookie(COOKIE_NAME1, COOKIE_VALUE1),
                new DefaultCookie(COOKIE_NAME2, COOKIE_VALUE2)));

        // send form
        HttpPostRequestEncoder bodyRequestEncoder = new HttpPostRequestEncoder(factory, request, true);
        // add file part as binary upload
        bodyRequestEncoder.addBodyFileUpload(REQUEST_FILE_NAME, file, REQUEST_CONTENT_TYPE, false);
        // Completes the multipart body and sets its headers on the request; it has to run before
        // the request is written.
        bodyRequestEncoder.finalizeRequest();
        // Written but not yet flushed, so the headers and body leave together at the flush below.
        ChannelFuture written = channel.write(request);

        // A chunked encoder is itself written as a stream input that ChunkedWriteHandler reads
        // piece by piece; written then tracks the body write, so the listeners fire after the
        // whole file is sent.
        if (bodyRequestEncoder.isChunked()) {
            written = channel.write(bodyRequestEncoder);
        }

        channel.flush();
        // The event loop reads the file while it streams the encoder, so the files are cleaned
        // once the write is done. A failed write closes the channel, which ends the wait in
        // uploadFileByNetty.
        written.addListener(future -> bodyRequestEncoder.cleanFiles());
        written.addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
    }

    /**
     * Runs on the subscribing thread and does not return until the upload channel closes or an
     * error occurs.
     */
    private void uploadFileByNetty(ObservableEmitter<CommandMessageProto.CommandMessage> emitter, String commandId, AppEntity appEntity, File file) {
        // Holds the multipart data for this upload; it is cleared in finally on every exit path.
        HttpDataFactory factory = new DefaultHttpDataFactory(DefaultHttpDataFactory.MINSIZE);
        String ip = WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).getRemoteIp();
        // Must match the port used in the URL built by uploadFile.
        final int port = 8383;

        NioEventLoopGroup group = null;
        try {
            // Each upload gets its own event loop group, shut down in finally when the upload
            // ends.
            group = new NioEventLoopGroup();
            // Recorded so onDestroy can shut down the group of an upload still running; after
            // onDestroy the list is null and the group is only shut down in finally.
            synchronized (this) {
                if (mGroupList != null) {
                    mGroupList.add(group);
                }
            }
            Bootstrap b = new Bootstrap();
            b.group(group);
            b.channel(NioSocketChannel.class);

            HttpUploadClientHandler handler = new HttpUploadClientHandler();
            // Failures the handler reports come back through the same emitter, as failure messages
            // with the handler's response code.
            handler.setOnUploadClientFailedListener(responseCode -> onUploadApkFailed(emitter, appEntity, responseCode));
            b.handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) {
                    ch.pipeline().addLast(new ObjectEncoder());
                    ch.pipeline().addLast(new HttpClientCodec());
                    // Remove the following line if you don't want automatic content decompression.
                    ch.pipeline().addLast(new HttpContentDecompressor());
                    // to be used since huge file transfer
                    ch.pipeline().addLast(new ChunkedWriteHandler());
                    // The upload handler sits last, so it receives responses after HTTP decoding
                    // and decompression.
                    ch.pipeline().addLast(handler);
                }
            });

            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.option(ChannelOption.TCP_NODELAY, true);
            ChannelFuture future = b.connect(ip, port);
            // Blocks until the connection attempt finishes.
            Channel channel = future.sync().channel();
            // If onDestroy ran during the connect, the map is null and the channel is closed at
            // once, so the close-future wait below returns right away.
            synchronized (this) {
                if (mChannelMap != null) {
                    mChannelMap.put(appEntity.getPkg(), channel);
                } else {
                    channel.close();
                }
            }
            future.addListener((ChannelFutureListener) channelFuture -> {
                if (!channelFuture.isSuccess()) {
                    onUploadApkFailed(emitter, appEntity, -1002);
                }
            });
            uploadFile(factory, commandId, channel, appEntity, file);
            // Returns once the server, a failed write or clearChannelMap closes the channel.
            channel.closeFuture().sync();
        } catch (InterruptedException | URISyntaxException | HttpPostRequestEncoder.ErrorDataEncoderException e) {
            // An interrupted wait, a malformed URL or a body encoding error is reported to the
            // subscriber as a failure message with status -1002.
            onUploadApkFailed(emitter, appEntity, -1002);
            e.printStackTrace();
        } finally {
            if (group != null) {
                // The group is shut down on every exit path, but its entry stays in mGroupList
                // until onDestroy.
                group.shutdownGracefully();
            }
            factory.cleanAllHttpData();
        }
    }

    /**
     * Builds a message shaped like a device reply, with the error code as its status and the
     * package name inside, so the map step in upLoadApkFile handles it like any other non-200
     * reply.
     */
    private void onUploadApkFailed(ObservableEmitter<CommandMessageProto.CommandMessage> emitter, AppEntity appEntity, int errorCode) {
        CommandMessageProto.CommandMessage.Builder resultMsgBuilder = CommandMessageProto.CommandMessage.newBuilder();
        resultMsgBuilder.setStatusCode(errorCode);
        InstallAppMessageOuterClass.InstallAppMessage.Builder msgBuilder = InstallAppMessageOuterClass.InstallAppMessage.newBuilder().setPackageName(appEntity.getPkg());
        resultMsgBuilder.setModelData(Any.pack(msgBuilder.build()));
        // Emitted with onNext, so the stream does not terminate here.
        emitter.onNext(resultMsgBuilder.build());
    }

    @Override
    public Observable<List<Object>> cancelUpdateFile(List<Object> result) {
        // Closing every upload channel first ends each blocked uploadFileByNetty call.
        return Observable.create(emitter -> {
            clearChannelMap();
            List<Object> resultList = new ArrayList<>();
            // For an empty input no entity is changed and the input is emitted as given.
            if(!CollectionUtil.isEmpty(result)) {
                resultList.addAll(result);
            }

            // The copy only protects the iteration; the flags are cleared on the same AppEntity
            // objects, so the emitted input list shows them as no longer uploading.
            for (Object object : resultList) {
                if (object instanceof AppEntity) {
                    AppEntity appEntity = (AppEntity) object;
                    appEntity.setUploading(false);
                }
            }
            emitter.onNext(result);
        });
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Channels are closed before the map is set to null so every running upload is ended.
        clearChannelMap();
        mChannelMap = null;
        // Null removes the observers of every command id still pending.
        removeObserver(null);

        // Shuts down groups whose uploads are still running, then drops the list so later uploads
        // skip registering.
        if (!mGroupList.isEmpty()) {
            for (NioEventLoopGroup nioEventLoopGroup : mGroupList) {
                if (nioEventLoopGroup != null && !nioEventLoopGroup.isTerminated()) {
                    nioEventLoopGroup.shutdownGracefully();
                }
            }
            mGroupList.clear();
            mGroupList = null;
        }
        mPositionMap = null;
    }

    /**
     * Null removes every tracked observer and empties the set; any other id removes only that one.
     */
    public void removeObserver(String commandId) {
        // Iterating a synchronized set needs its own lock held by the caller, so the whole loop
        // runs under it.
        synchronized (mCommandIds) {
            if (commandId == null) {
                for (String reqId : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(reqId);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }

    /**
     * Closing a channel makes its closeFuture wait in uploadFileByNetty return, ending that
     * upload.
     */
    private synchronized void clearChannelMap() {
        if (!mChannelMap.isEmpty()) {
            for (Channel channel : mChannelMap.values()) {
                channel.close();
            }
            mChannelMap.clear();
        }
    }
}
