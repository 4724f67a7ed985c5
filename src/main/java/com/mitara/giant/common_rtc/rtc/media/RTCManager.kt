/*
 * Wraps the RTC engine behind a process-wide singleton that relays engine callbacks to a set of
 * registered listeners. Building the singleton sets the engine log level and device id once and
 * builds one dispatcher handler. getRtcEngine creates an engine wired to that dispatcher, and each
 * callback loops over the live listener set. Callers count themselves in with addRtcEngineUser and
 * out with destroyEngine, and the engine is destroyed only when that shared count reaches zero.
 */
package com.mitara.giant.common_rtc.rtc.media

import com.bytedance.giantoslib.common.utils.log.HLogger
import com.mitara.giant.common_rtc.R
import com.mitara.giant.common_rtc.rtc.AppLifecyclesImpl
import com.mitara.giant.commonsdk.utils.DeviceUtil
import com.ss.video.rtc.engine.ByteStream
import com.ss.video.rtc.engine.RtcEngine
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor is private, so the only instance is the one built by InstanceHelper.
 */
class RTCManager private constructor() {

    /**
     * Iterating a CopyOnWriteArraySet walks a snapshot, so a listener that adds or removes
     * handlers during a callback does not break the loop. Set semantics mean a handler registered
     * twice is stored once and gets each callback once.
     */
    private val mEventHandlers = CopyOnWriteArraySet<IRtcEngineEventHandler>()
    /**
     * This one dispatcher is passed to every engine creation, so all engines report to the same
     * listener set.
     */
    private val mRtcEventHandler: IRtcEngineEventHandler

    init {
        HLogger.tag(TAG).d(" init")
        // Engine logging is limited to errors before any engine exists, because init runs before
        // getRtcEngine can be reached through instance.
        RtcEngine.setLoggerMessageLevel(IRtcEngineEventHandler.RtcLogLevel.RTC_LOG_LEVEL_ERROR)
        RtcEngine.setDeviceId(DeviceUtil.getDeviceId())
        // Forwards every engine callback to all registered handlers
        mRtcEventHandler = object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(channel: String, uid: String, elapsed: Int) {
                for (handler in mEventHandlers) {
                    handler.onJoinChannelSuccess(channel, uid, elapsed)
                }
            }

            override fun onUserJoined(uid: String, elapsed: Int) {
                for (handler in mEventHandlers) {
                    handler.onUserJoined(uid, elapsed)
                }
            }

            override fun onConnectionStateChanged(state: Int, reason: Int) {
                for (handler in mEventHandlers) {
                    handler.onConnectionStateChanged(state, reason)
                }
            }

            override fun onNetworkTypeChanged(type: Int) {
                for (handler in mEventHandlers) {
                    handler.onNetworkTypeChanged(type)
                }
            }

            override fun onStreamAdd(stream: ByteStream) {
                for (handler in mEventHandlers) {
                    handler.onStreamAdd(stream)
                }
            }

            override fun onStreamRemove(uid: String, streamInfo: String) {
                for (handler in mEventHandlers) {
                    handler.onStreamRemove(uid, streamInfo)
                }
            }

            override fun onConnectionInterrupted() {
                for (handler in mEventHandlers) {
                    handler.onConnectionInterrupted()
                }
            }

            override fun onConnectionLost() {
                for (handler in mEventHandlers) {
                    handler.onConnectionLost()
                }
            }

            override fun onFirstRemoteScreenFrame(uid: String?, width: Int, height: Int, elapsed: Int) {
                for (handler in mEventHandlers) {
                    handler.onFirstRemoteScreenFrame(uid, width, height, elapsed)
                }
            }

            override fun onUserMuteAudio(uid: String, muted: Boolean) {
                for (handler in mEventHandlers) {
                    handler.onUserMuteAudio(uid, muted)
                }
            }

            override fun onUserMuteVideo(uid: String, muted: Boolean) {
                HLogger.tag(TAG).d(" onUserMuteVideo: $uid  $muted")
                for (handler in mEventHandlers) {
                    handler.onUserMuteVideo(uid, muted)
                }
            }

            override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
                for (handler in mEventHandlers) {
                    handler.onRemoteAudioStats(stats)
                }
            }

            override fun onUserOffline(uid: String?, reason: Int) {
                for (handler in mEventHandlers) {
                    handler.onUserOffline(uid, reason)
                }
            }

            override fun onUserEnableLocalAudio(uid: String, enabled: Boolean) {
                HLogger.tag(TAG).d(" onUserEnableLocalAudio: $uid  $enabled")
                for (handler in mEventHandlers) {
                    handler.onUserEnableLocalAudio(uid, enabled)
                }
            }

            override fun onUserEnableLocalVideo(uid: String, enabled: Boolean) {
                HLogger.tag(TAG).d(" onUserEnableLocalVideo: $uid  $enabled")
                for (handler in mEventHandlers) {
                    handler.onUserEnableLocalVideo(uid, enabled)
                }
            }

            override fun onLocalVideoStats(stats: LocalVideoStats) {
                for (handler in mEventHandlers) {
                    handler.onLocalVideoStats(stats)
                }
            }

            // Logger messages are dropped here and never reach registered listeners.
            override fun onLoggerMessage(level: RtcLogLevel?, msg: String?, throwable: Throwable?) {
            }

            override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>, totalVolume: Int) {
                for (handler in mEventHandlers) {
                    handler.onAudioVolumeIndication(speakers, totalVolume)
                }
            }

            override fun onNetworkQuality(uid: String?, txQuality: Int, rxQuality: Int) {
                for (handler in mEventHandlers) {
                    handler.onNetworkQuality(uid, txQuality, rxQuality)
                }
            }

            override fun onUserMessageSendResult(msgid: Long, error: Int) {
                for (handler in mEventHandlers) {
                    handler.onUserMessageSendResult(msgid, error)
                }
            }

            override fun onUserMessageReceived(uid: String?, message: String?) {
                for (handler in mEventHandlers) {
                    handler.onUserMessageReceived(uid, message)
                }
            }

            override fun onFirstRemoteVideoFrame(uid: String, width: Int, height: Int, elapsed: Int) {
                for (handler in mEventHandlers) {
                    handler.onFirstRemoteVideoFrame(uid, width, height, elapsed)
                }
            }

            override fun onError(err: Int) {
                for (handler in mEventHandlers) {
                    handler.onError(err)
                }
            }
        }
    }

    /**
     * Returns the same constant string on every read.
     */
    val invalidUid: String
        get() = "unknown"

    /**
     * Creates the engine with the app id from resources and the shared dispatcher, then applies
     * the cloud-game channel profile. Any exception, including one from setChannelProfile, is
     * rethrown as an unchecked RuntimeException that keeps the original as its cause. This does
     * not change currentUserCount, so callers must also call addRtcEngineUser for destroyEngine to
     * balance.
     */
    fun getRtcEngine(): RtcEngine {
        HLogger.tag(TAG).d(" getRtcEngine  ")
        return try {
            val rtcEngine: RtcEngine = RtcEngine.create(AppLifecyclesImpl.getApp(), AppLifecyclesImpl.getApp().getString(R.string.vc_byte_app_id), mRtcEventHandler)
            rtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_TYPE.CHANNEL_PROFILE_CLOUD_GAME)
            rtcEngine
        } catch (e: Exception) {
            throw RuntimeException("create engine error!", e)
        }
    }

    fun destroyEngine() {
        // Each call decrements the count, but only the call that brings it to exactly zero
        // destroys the engine. For example, after two addRtcEngineUser calls the count is 2: the
        // first destroyEngine leaves 1 and keeps the engine, and the second reaches 0 and destroys
        // it. Each destroyEngine should therefore follow a matching addRtcEngineUser.
        if (currentUserCount.decrementAndGet() == 0) {
            HLogger.tag(TAG).d(" destroyEngine  ")
            RtcEngine.destroy()
        }
    }

    fun addEventHandler(handler: IRtcEngineEventHandler) {
        // Add and remove both lock the set, so a removal and its size log cannot interleave with
        // an add.
        synchronized(mEventHandlers) {
            mEventHandlers.add(handler)
        }
    }

    /**
     * Removing null or a handler that was never added leaves the set unchanged. The logged size
     * shows how many listeners remain.
     */
    fun removeEventHandler(handler: IRtcEngineEventHandler?) {
        synchronized(mEventHandlers) {
            mEventHandlers.remove(handler)
            HLogger.tag(TAG).d(" removeEventHandler: ${mEventHandlers.size}")
        }
    }

    companion object {

        private const val TAG = "RTCManager"

        /**
         * This counter is shared by every caller in the process and is public and reassignable.
         * destroyEngine compares it against zero.
         */
        var currentUserCount = AtomicInteger()

        /**
         * The singleton is built on the first read of this property, because InstanceHelper is
         * initialised on first access.
         */
        val instance: RTCManager
            get() = InstanceHelper.instance

        /**
         * Call this before using the engine so that another user's destroyEngine cannot bring the
         * count to zero while this one still needs the engine.
         */
        fun addRtcEngineUser() {
            currentUserCount.incrementAndGet()
        }
    }

    /**
     * JVM class initialisation runs this holder once, which gives a lazy singleton without
     * explicit locking.
     */
    private object InstanceHelper {
        val instance = RTCManager()
    }
}
