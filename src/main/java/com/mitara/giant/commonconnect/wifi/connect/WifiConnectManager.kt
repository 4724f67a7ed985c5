/*
 * Manages a single WebSocket link to a remote device on port 9090 and mirrors its state to
 * listeners, a broadcast and a follow-up Bluetooth connection. connect() checks the request in
 * innerConnect, then connectByUri resets the shared mTargetDevice and arms a 10 s timeout.
 * channelConnect then builds a Netty pipeline whose WifiConnectHandler reports back through
 * mConnectListener. On success the remote is asked for its info and Bluetooth address, and
 * notifyConnect pushes every state change into mValue and out to observers. mNextDevice queues a
 * switch to another device: the current link is closed first, and the queued device is connected
 * from onFailed or onDisconnected.
 */
package com.mitara.giant.commonconnect.wifi.connect

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.bytedance.giantoslib.common.utils.log.HLogger
import com.bytedance.giantoslib.common.utils.utils.SystemPropertyUtils
import com.google.protobuf.Any
import com.mitara.bluetoothkit.BluetoothLeDevice
import com.mitara.giant.commonconnect.base.BaseManager
import com.mitara.giant.commonconnect.bluetooth.connect.BtConnectManager
import com.mitara.giant.commonconnect.bluetooth.discovery.BtDiscoveryManager
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity
import com.mitara.giant.commonconnect.wifi.discovery.WifiDiscoveryManager
import com.mitara.giant.commonconnect.wifi.message.WifiMessageHandler
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager
import com.mitara.giant.commonconnect.wifi.online.WifiOnlineManager
import com.mitara.giant.commonconnect.wifi.utils.BtDataUtil
import com.mitara.giant.commonconnect.wifi.utils.ConnectReportHelper
import com.mitara.giant.commonconnect.wifi.utils.WifiDataUtil
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.DeviceConnectState
import com.mitara.giant.commonsdk.utils.RxUtil
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketClientCompressionHandler
import io.netty.handler.logging.LogLevel
import io.netty.handler.logging.LoggingHandler
import io.netty.handler.stream.ChunkedWriteHandler
import io.netty.handler.timeout.IdleStateHandler
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import proto.BluetoothAddressResponseProto
import proto.CommandMessageProto
import proto.DiscoveryMessageProto

class WifiConnectManager private constructor(context: Context) : BaseManager<WifiDeviceEntity>() {

    companion object {
        private const val TAG = "Wifi_ConnectManager"

        private const val SERVER_CONNECT_PORT = 9090
        /**
         * Largest aggregated HTTP message in bytes (8 * 1024 = 8192), which covers the handshake
         * response.
         */
        private const val MAX_CONTENT_LENGTH = 8 * 1024
        private const val MSG_CONNECT_TIMEOUT = 100
        /**
         * Connection watchdog in milliseconds; if neither callback cancels MSG_CONNECT_TIMEOUT
         * within 10 s, the handler fails the attempt.
         */
        private const val MS_CONNECT_TIMEOUT = 10000
        @Volatile
        private var sInstance: WifiConnectManager? = null

        @JvmStatic
        fun getInstance(context: Context): WifiConnectManager? {
            if (sInstance == null) {
                synchronized(WifiConnectManager::class.java) {
                    if (sInstance == null) {
                        sInstance = WifiConnectManager(context)
                    }
                }
            }
            return sInstance
        }
    }

    private val mContext = context.applicationContext
    var currentChannel: Channel? = null
        private set
    var remoteIp = ""
        private set
    /**
     * Whether the current connect or disconnect was requested by the user; onFailed and
     * onDisconnected reset it to false when nothing is queued, and reconnect() only acts while it
     * is false.
     */
    private var mFromUser = false
    private var mDisposable: Disposable? = null
    /**
     * Device to connect once the current link has closed; innerConnect sets it and the failure and
     * disconnect callbacks consume it.
     */
    private var mNextDevice: WifiDeviceEntity? = null

    /**
     * Both values are read inside initChannel, so changes apply only to channels built after the
     * setter call.
     */
    private var mReaderIdleTimeSeconds = 15
    private var mHeartTimeSeconds = 5

    private var mGetTvInfoDisposable: Disposable? = null
    private var mGetBtAddressDisposable: Disposable? = null
    private var mDiscoveryBtDeviceDisposable: Disposable? = null

    // 连接目标设备
    private val mTargetDevice by lazy {
        WifiDeviceEntity()
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CONNECT_TIMEOUT -> {
                    HLogger.tag(TAG).d("connect timeout, so close connection")
                    // Closes the channel and cancels any pending connect, then marks the target
                    // FAILED directly, because a timed-out attempt may never reach onFailed.
                    innerDisconnect()
                    mTargetDevice.connectState = DeviceConnectState.FAILED
                    notifyConnect(DeviceConnectState.FAILED)
                }
                else -> {}
            }
        }
    }

    fun getConnectedDevice(): WifiDeviceEntity? {
        // A device counts as connected only when the target is usable and its state is exactly
        // CONNECTED; CONNECTING or a cleared target gives null.
        return if (mTargetDevice.isAvailable && mTargetDevice.connectState === DeviceConnectState.CONNECTED) {
            mTargetDevice
        } else null
    }

    val isConnected: Boolean
        get() = getConnectedDevice() != null

    val isConnecting: Boolean
        get() = mDisposable != null && !mDisposable!!.isDisposed

    fun setHeartTimeSeconds(heartTimeSeconds: Int) {
        mHeartTimeSeconds = heartTimeSeconds
    }

    fun setReaderIdleTimeSeconds(readerIdleTimeSeconds: Int) {
        mReaderIdleTimeSeconds = readerIdleTimeSeconds
    }

    fun connect(device: WifiDeviceEntity?, fromUser: Boolean) {
        HLogger.tag(TAG).d("connect %s", device)
        // A null device or one without an IP is reported as FAILED at once, without touching
        // mTargetDevice or mFromUser.
        if (device == null || TextUtils.isEmpty(device.ip)) {
            notifyConnect(DeviceConnectState.FAILED)
            return
        }
        mFromUser = fromUser
        innerConnect(device)
    }

    private fun innerConnect(device: WifiDeviceEntity) {
        HLogger.tag(TAG).d("innerConnect %s", device)
        val wsUrl = "ws://" + device.ip + ":" + SERVER_CONNECT_PORT + "/websocket"
        var uri: URI? = null
        try {
            uri = URI(wsUrl)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        if (uri == null) {
            return
        }
        val host = uri.host

        val connectedDevice = getConnectedDevice()
        // Asking again for the host that is already connected does nothing, so repeated taps do
        // not drop a working link.
        if (connectedDevice != null && TextUtils.equals(host, connectedDevice.ip)) {
            HLogger.tag(TAG).d("The device is already connected: %s", connectedDevice.ip)
            return
        }

        // While another device is connected, the new one is queued and the old link closed;
        // onDisconnected or onFailed then calls innerConnect with the queued device.
        if (mValue?.connectState == DeviceConnectState.CONNECTED) {
            HLogger.tag(TAG).d("disconnect ${mValue?.name}, before connect ${device.name}")
            mNextDevice = device
            disconnect(mFromUser)
        } else {
            connectByUri(uri, device)
        }
    }

    private fun connectByUri(uri: URI, device: WifiDeviceEntity) {
        val host = uri.host
        // A newer request replaces any in-flight one.
        RxUtil.dispose(mDisposable)
        mDisposable = Observable.just(uri)
            .subscribeOn(Schedulers.io())
            .subscribe {

                // The timeout is armed before any network work, so every exit path must remove
                // MSG_CONNECT_TIMEOUT or the handler will fail the attempt after 10 s.
                mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, MS_CONNECT_TIMEOUT.toLong())

                val serverDevice = WifiDiscoveryManager.getInstance(mContext).getDeviceByIp(host)

                // The target is rebuilt from the discovery cache when the host is known, otherwise
                // only the IP is set. The caller's connectWay and enterWay are copied afterwards,
                // so they survive either branch.
                mTargetDevice.clear()
                if (serverDevice == null) {
                    mTargetDevice.ip = host
                } else {
                    mTargetDevice.setDevice(serverDevice)
                }
                mTargetDevice.connectWay = device.connectWay
                mTargetDevice.enterWay = device.enterWay
                HLogger.tag(TAG).d("start connect: %s", "$it, connect result = $mTargetDevice")
                notifyConnect(DeviceConnectState.CONNECTING)
                remoteIp = host
                // Builds a version 13 handshaker with extensions allowed, which the compression
                // handler needs, and no limit on frame payload size.
                val webSocketClientHandshaker: WebSocketClientHandshaker =
                    WebSocketClientHandshakerFactory.newHandshaker(
                    it, WebSocketVersion.V13, null, true,
                    DefaultHttpHeaders(), Int.MAX_VALUE
                )
                val wifiConnectHandler = WifiConnectHandler(webSocketClientHandshaker)
                wifiConnectHandler.setConnectListener(mConnectListener)

                HLogger.tag(TAG).d("mCurrentChannel active: %s",currentChannel)
                // An active previous channel is closed first, and the new connect starts only from
                // the close listener, so the old link's events cannot overlap the new one.
                if (currentChannel != null && currentChannel?.isActive == true){
                    HLogger.tag(TAG).d("mCurrentChannel active")
                    currentChannel?.close()?.addListener {
                        HLogger.tag(TAG).d(" close operation complete")
                        channelConnect(wifiConnectHandler)
                    }
                }else{
                    channelConnect(wifiConnectHandler)
                }
            }
    }

    private fun channelConnect(wifiConnectHandler: WifiConnectHandler) {
        // Uses the shared event loop group from WifiDiscoveryManager, so no thread pool is created
        // or shut down here.
        val bootstrap = Bootstrap()
        bootstrap.group(WifiDiscoveryManager.nioEventLoopGroup)
            .channel(NioSocketChannel::class.java)
            .handler(LoggingHandler(LogLevel.INFO))
            .handler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    val pipeline = ch.pipeline()
                    // Reader idle after mReaderIdleTimeSeconds, writer idle disabled (0), all-idle
                    // after mHeartTimeSeconds; the idle events reach WifiHeartHandler, which sits
                    // right after this handler.
                    pipeline.addLast(
                        IdleStateHandler(
                            mReaderIdleTimeSeconds,
                            0,
                            mHeartTimeSeconds
                        )
                    )
                    val wifiHeartHandler = WifiHeartHandler()
                    // Only an offline report for a usable target is forwarded; online reports are
                    // ignored here.
                    wifiHeartHandler.setOnlineListener { online, _ ->
                        if (mTargetDevice.isAvailable && !online) {
                            WifiOnlineManager.getInstance().getOnlineListener().online(false, mTargetDevice)
                        }
                    }
                    pipeline.addLast(wifiHeartHandler)
                    // Order matters: HTTP codec and aggregator handle the upgrade response before
                    // WifiConnectHandler, and the message handler sits last to get frames after
                    // the handshake.
                    pipeline.addLast(
                        HttpClientCodec(),
                        HttpObjectAggregator(MAX_CONTENT_LENGTH),
                        ChunkedWriteHandler(),
                        // WebSocketClientCompressionHandler 压缩消息
                        WebSocketClientCompressionHandler.INSTANCE,
                        wifiConnectHandler
                    )

                    // The message handler is added only if a listener is registered when the
                    // channel initialises; a listener set later does not reach an already-built
                    // pipeline.
                    val messageListener = WifiMessageManager.getInstance(mContext).messageListener
                    messageListener?.let {
                        pipeline.addLast(WifiMessageHandler(it))
                    }
                }
            })
        // connect() is asynchronous, so currentChannel may not be active yet when this returns;
        // the outcome arrives through mConnectListener or the timeout.
        currentChannel = bootstrap.connect(remoteIp, SERVER_CONNECT_PORT).channel()
        wifiConnectHandler.handshakeFuture()
        HLogger.tag(TAG).d("connect finish")
    }

    private val mConnectListener: WifiConnectListener = object : WifiConnectListener {

        override fun onConnected() {
            HLogger.tag(TAG).d("onConnected: targetDevice ${mTargetDevice}")
            // Success consumes any queued device and cancels the watchdog before the device info
            // request starts.
            mNextDevice = null
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
            HLogger.tag(TAG).d("onConnected")
            RxUtil.dispose(mGetTvInfoDisposable)
            mGetTvInfoDisposable = getTvInfo(remoteIp)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it == null) {
                        mTargetDevice.ip = remoteIp
                    } else {
                        // setDevice on the reply overwrites the entry and connect ways, so they
                        // are saved in a copy first and restored afterwards.
                        val param = WifiDeviceEntity().apply { setDevice(mTargetDevice) }
                        mTargetDevice.setDevice(it)
                        mTargetDevice.enterWay = param.enterWay
                        mTargetDevice.connectWay = param.connectWay
                    }
                    // CONNECTED is announced only after the info reply, so listeners see the
                    // remote id and name.
                    notifyConnect(DeviceConnectState.CONNECTED)

                }, { e ->
                    HLogger.tag(TAG).e("getTvInfo failed: %s", e)
                    // A failed info request is treated like a timeout: the handler closes the
                    // channel and reports FAILED right away.
                    mHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT)
                })
        }

        override fun onFailed(errorCode: Int) {
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
            val state = DeviceConnectState.FAILED
            // FAILED is a shared constant, so the error code written here stays on it for later
            // FAILED notifications too.
            state.errorCode = errorCode
            // Listeners are notified before the target is cleared, so they still see the failed
            // device's data.
            notifyConnect(state)
            mTargetDevice.clear()
            // A queued device is connected next; otherwise mFromUser goes back to false, which
            // lets reconnect() act again.
            mNextDevice?.let {
                HLogger.tag(TAG).d("onFailed and continue to connect %s", mNextDevice?.name)
                innerConnect(mNextDevice!!)
                mNextDevice = null
            } ?: run { mFromUser = false }
        }

        override fun onDisconnected() {
            mHandler.removeMessages(MSG_CONNECT_TIMEOUT)
            notifyConnect(DeviceConnectState.DISCONNECTED)
            // Same order as onFailed: notify, clear the target, then either start the queued
            // device or reset mFromUser.
            mTargetDevice.clear()
            mNextDevice?.let {
                HLogger.tag(TAG).d("onDisconnected and continue to connect %s", mNextDevice?.name)
                innerConnect(mNextDevice!!)
                mNextDevice = null
            } ?: run { mFromUser = false }
        }
    }

    fun disconnect(fromUser: Boolean) {
        // Records who asked before closing, so the later callbacks and reconnect() see the flag.
        mFromUser = fromUser
        innerDisconnect()
    }

    private fun innerDisconnect(){
        // Cancels a connect still being set up, then closes the channel; mTargetDevice is left for
        // the callbacks or the timeout handler to update.
        RxUtil.dispose(mDisposable)
        if (currentChannel != null) {
            currentChannel?.close()
        }
    }

    override fun lazyValue(): WifiDeviceEntity {
        // Creates the published value on first access; notifyConnect and the Bluetooth steps use
        // mValue with safe calls.
        if (mValue == null) {
            mValue = WifiDeviceEntity()
        }
        return mValue!!
    }

    private fun notifyConnect(state: DeviceConnectState) {
        HLogger.tag(TAG)
            .d("notifyConnect: $mTargetDevice, state = $state, mFromUser = $mFromUser ip ${mTargetDevice.ip}" )
        // The device id is stored only when a CONNECTED device is complete, so a partial target is
        // never saved.
        if (state == DeviceConnectState.CONNECTED && mTargetDevice.isComplete) {
            WifiDataUtil.getInstance().saveConnectDevice(mContext, mTargetDevice.deviceId)
        }
        // A cleared or incomplete target keeps its old state, but mValue is still copied from it,
        // so observers always see the current target.
        if (mTargetDevice.isAvailable) {
            mTargetDevice.connectState = state
            mTargetDevice.setFromUser(mFromUser)
        }
        mValue?.setDevice(mTargetDevice)
        onNotifyAll()
        broadcastConnect()

        when (state) {
            DeviceConnectState.CONNECTED -> {
                // A Wi-Fi connection triggers the Bluetooth pairing flow; the success or fail
                // report uses mValue's enter and connect ways, just copied from the target.
                connectBt()
                mValue?.let {
                    ConnectReportHelper.reportWiFiConnectEvent(it.enterWay, it.connectWay, "success")
                }
            }
            DeviceConnectState.FAILED -> {
                mValue?.let {
                    ConnectReportHelper.reportWiFiConnectEvent(it.enterWay, it.connectWay, "fail")
                }
            }
            else -> {}
        }
    }

    private fun connectBt() {
        RxUtil.dispose(mGetBtAddressDisposable)
        // getBtAddress has no subscribeOn, so the request runs on the thread that called
        // notifyConnect.
        mGetBtAddressDisposable = getBtAddress()
            .subscribe(
                { btAddress ->
                    HLogger.tag(TAG).d("connectBt: %s", btAddress)
                    mValue?.btAddress = btAddress
                    // An empty address, which getBtAddress returns for any non-200 status, skips
                    // Bluetooth discovery.
                    if (!TextUtils.isEmpty(btAddress) && needAutoConnectBtDevice(btAddress)) {
                        BtDiscoveryManager.getInstance(mContext).startDiscovery()
                        RxUtil.dispose(mDiscoveryBtDeviceDisposable)
                        // Polls the discovered Bluetooth devices once per second, five times.
                        // Polling stops at the first tick that finds the address.
                        mDiscoveryBtDeviceDisposable = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .take(5)
                            .map {
                                val devices = BtDiscoveryManager.getInstance(mContext).devices
                                for (item in devices) {
                                    if (TextUtils.equals(item.traditionalAddress, btAddress)) {
                                        return@map item
                                    }
                                }
                                // A placeholder with no LE address stands for "not found on this
                                // tick", since null cannot be emitted in RxJava 2.
                                return@map BluetoothLeDevice()
                            }
                            .takeUntil { !TextUtils.isEmpty(it.leAddress) }
                            .subscribe(
                                { target ->
                                    if (target != null && !TextUtils.isEmpty(target.leAddress)) {
                                        HLogger.tag(TAG).d("connectBt found target bt device: %s", target.toString())
                                        BtConnectManager.getInstance(mContext).connect(target, mFromUser)
                                    } else {
                                        HLogger.tag(TAG).d("connectBt not found target bt device")
                                    }
                                },
                                { e -> e.printStackTrace() },
                            )
                    }
                },
                { e -> e.printStackTrace() },
            )
    }

    private fun needAutoConnectBtDevice(btAddress: String): Boolean {
        var result = false
        if (mValue?.connectState == DeviceConnectState.CONNECTED) {
            // True unless Bluetooth is already connected to this exact address, and only while
            // Wi-Fi is CONNECTED.
            if (!BtConnectManager.getInstance(mContext).isConnected() || !BtConnectManager.getInstance(mContext).isConnected(btAddress)) {
                result = true
            }
        }
        HLogger.tag(TAG).d("needAutoConnectWifiDevice: btAddress = $btAddress, result = $result")
        return result
    }

    fun isConnected(deviceId: String): Boolean {
        // An empty stored device id never matches, even when the argument is empty too.
        val result = (isConnected && !TextUtils.isEmpty(mTargetDevice.deviceId)
                && TextUtils.equals(mTargetDevice.deviceId, deviceId))
        HLogger.tag(TAG).d("isConnected: did = $deviceId, result = $result")
        return result
    }

    private fun broadcastConnect() {
        val intent = Intent("com.mitara.giant.intent.action.WIFI_CONNECT_CHANGED")
        intent.putExtra("state", mValue?.connectState?.state)
        intent.putExtra("name", mValue?.name)
        intent.putExtra("ip", mValue?.ip)
        intent.putExtra("deviceId", mValue?.deviceId)
        // Only receivers that hold the assistant permission get this; each extra may be null when
        // mValue is not set.
        mContext.sendBroadcast(intent, "com.mitara.giant.permission.GIANT_ASSISTANT")
    }

    fun reconnect() {
        // Automatic reconnects happen only after non-user disconnects, for a target that is still
        // usable and not connected.
        if (mTargetDevice.isAvailable && !isConnected && !mFromUser) {
            // A copy is passed because connectByUri clears mTargetDevice and then reads connectWay
            // and enterWay from its argument.
            connect(WifiDeviceEntity().apply { setDevice(mTargetDevice) }, false)
        }
    }

    fun getTvInfo(ip: String?): Observable<WifiDeviceEntity?> {
        // The local name comes from net.hostname, then ro.build.product, and is empty if neither
        // property exists.
        val deviceName = SystemPropertyUtils.getProperty("net.hostname", SystemPropertyUtils.getProperty("ro.build.product", ""))
        val discoveryMessage = DiscoveryMessageProto.DiscoveryMessage.newBuilder()
            .setDeviceName(deviceName)
            .setVersion("130000").build()
        // The current time in milliseconds as text is the command id that WifiMessageManager uses
        // to match the reply and that doFinally later removes.
        val commandId = System.currentTimeMillis().toString()
        val commandMessage = CommandMessageProto.CommandMessage.newBuilder()
            .setCommandId(commandId)
            .setCommandName(CommandMessageProto.MessageTypeEnum.GET_TV_INFO)
            .setModelData(Any.pack(discoveryMessage)).build()

        return WifiMessageManager.getInstance(mContext).sendMessage(commandMessage)
            .map { message ->
                val device = WifiDeviceEntity()
                device.ip = ip
                device.connectState = DeviceConnectState.CONNECTED
                // Any status other than 200 still yields a device with only the IP and CONNECTED
                // state, so onConnected keeps the existing target's id and name blank.
                if (message.statusCode == 200) {
                    val messageContent = message.modelData.unpack(
                        DiscoveryMessageProto.DiscoveryMessage::class.java)
                    device.deviceId = messageContent.tvId
                    device.name = messageContent.deviceName
                    device.versionCode = messageContent.version
                }
                device
            }
            .doFinally {
                HLogger.tag(TAG).d("getTvInfo finally")
                // The observer for this command id is removed on completion, error or disposal
                // alike.
                WifiMessageManager.getInstance(mContext).removeObserver(commandMessage.commandId)
            }
    }

    fun getBtAddress(): Observable<String> {
        val commandId = System.currentTimeMillis().toString()
        val commandMessage = CommandMessageProto.CommandMessage.newBuilder().setCommandId(commandId)
            .setCommandName(CommandMessageProto.MessageTypeEnum.GET_BLUETOOTH_ADDRESS).build()
        return WifiMessageManager.getInstance(mContext).sendMessage(commandMessage)
            .map {
                // A non-200 reply maps to an empty string, which connectBt treats as "no address".
                if (it.statusCode == 200) {
                    val messageContent: BluetoothAddressResponseProto.BluetoothAddressMessage
                    messageContent = it.modelData.unpack(
                        BluetoothAddressResponseProto.BluetoothAddressMessage::class.java
                    )
                    return@map messageContent.address
                }
                ""
            }
            .doFinally {
                HLogger.tag(TAG).d("getBluetoothAddress finally")
                WifiMessageManager.getInstance(mContext).removeObserver(commandMessage.commandId)
            }
    }

    fun ignore(device: WifiDeviceEntity, fromUser: Boolean) {
        HLogger.tag(TAG).d("wifi ignore, bt address = %s", mValue?.btAddress)
        // The stored Bluetooth entry is removed using the address saved in mValue by connectBt.
        // This runs before the Wi-Fi disconnect, which updates mValue.
        BtDataUtil.getInstance().removeConnectDevice(mContext, mValue?.btAddress)
        BtConnectManager.getInstance(mContext).disconnect(fromUser)
        WifiDataUtil.getInstance().removeConnectDevice(mContext, device.deviceId)
        // Both saved records are gone before the disconnect, so the removed device is not stored
        // again by this call.
        disconnect(fromUser)
    }
}
