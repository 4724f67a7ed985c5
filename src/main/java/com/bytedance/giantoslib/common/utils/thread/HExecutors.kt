/*
 * Holds the shared thread pools and one background HandlerThread as process-wide singletons. Each
 * pool is an HExecutor, a ScheduledThreadPoolExecutor whose own thread factory sets a name prefix,
 * the daemon flag and a priority. Every pool uses one handler that drops rejected tasks. The pools
 * ignore shutdown and the HandlerThread ignores quit, so callers cannot stop them. common, network
 * and io all return the same pool.
 */
package com.bytedance.giantoslib.common.utils.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

object HExecutors {

    /**
     * quit and quitSafely return false without stopping the looper, so handlers built on it, such
     * as AsyncHandler's, keep working.
     */
    private val mHandlerThread: HandlerThread = object : HandlerThread("HHT", Process.THREAD_PRIORITY_BACKGROUND) {
        override fun quit(): Boolean {
            return false
        }

        override fun quitSafely(): Boolean {
            return false
        }
    }

    /**
     * Runs right after mHandlerThread is assigned, so ht() always returns a started thread whose
     * looper can be read.
     */
    init {
        mHandlerThread.start()
    }

    // 被拒绝的任务直接丢弃
    private val mRejectHandler = RejectedExecutionHandler { _, _ -> }

    // Io密集，低优先级
    private val ioExecutor =
        HExecutor(Runtime.getRuntime().availableProcessors() * 2 + 1, object : ThreadFactory {
            // The pool size is twice the CPU count plus one, for example 9 threads on 4 cores. The
            // counter gives every new thread a unique suffix, including threads created again
            // after idle ones time out.
            private val mIndex = AtomicLong(0)

            override fun newThread(runnable: Runnable): Thread {
                val thread = Thread(runnable, "HIo_${mIndex.getAndIncrement()}")
                thread.isDaemon = true
                thread.priority = Thread.MIN_PRIORITY
                return thread
            }
        })

    // 计算密集，优先级比较高，线程数为CPU核数
    private val cpuExecutor =
        HExecutor(Runtime.getRuntime().availableProcessors() + 0, object : ThreadFactory {
            // The core size equals the CPU count, for example HCpu_0 to HCpu_3 on 4 cores.
            private val mIndex = AtomicLong(0)

            override fun newThread(runnable: Runnable): Thread {
                val thread = Thread(runnable, "HCpu_${mIndex.getAndIncrement()}")
                thread.isDaemon = true
                thread.priority = Thread.MAX_PRIORITY
                return thread
            }
        })

    // 单任务、单线程，普通优先级
    private val singleExecutor = HExecutor(1, object : ThreadFactory {
        private val mIndex = AtomicLong(0)

        override fun newThread(runnable: Runnable): Thread {
            val thread = Thread(runnable, "HSingle_${mIndex.getAndIncrement()}")
            thread.isDaemon = true
            thread.priority = Thread.NORM_PRIORITY
            return thread
        }
    })

    // 语音
    private val speechExecutor =
        HExecutor(1, object : ThreadFactory {
            // Every thread from this factory gets the same name, and with one core thread the
            // tasks run one after another.
            override fun newThread(runnable: Runnable?): Thread {
                return Thread(runnable, "HSpeech_Single").apply {
                    isDaemon = true
                    priority = Thread.MAX_PRIORITY
                }
            }
        })

    // 音频，单线程
    private val audioExecutor = HExecutor(1, object : ThreadFactory {
        private val mIndex = AtomicLong(0)

        override fun newThread(runnable: Runnable): Thread {
            val thread = Thread(runnable, "HAudio_${mIndex.getAndIncrement()}")
            thread.isDaemon = true
            thread.priority = Thread.MAX_PRIORITY
            return thread
        }
    })

    // 数据存储线程
    private val kevaExecutor = HExecutor(4, object : ThreadFactory {
        // Four core threads at minimum priority.
        private val mIndex = AtomicLong(0)

        override fun newThread(runnable: Runnable): Thread {
            val thread = Thread(runnable, "Hkeva_${mIndex.getAndIncrement()}")
            thread.isDaemon = true
            thread.priority = Thread.MIN_PRIORITY
            return thread
        }
    })

    /**
     * The core size fixes the thread count, because a ScheduledThreadPoolExecutor queues tasks
     * without bound and does not grow past its core size. It passes the outer mRejectHandler to
     * its super constructor. Object properties initialize top to bottom, which is why that handler
     * is declared above the executor properties.
     */
    class HExecutor(core: Int, factory: ThreadFactory) :
        ScheduledThreadPoolExecutor(core, factory, mRejectHandler) {

        init {
            // Idle core threads can exit, so an unused pool holds no threads, and the factory
            // creates new ones for the next task.
            allowCoreThreadTimeOut(true)
        }

        fun execute(
            name: String,
            runnable: () -> Unit
        ) {
            // Wraps the Kotlin lambda in a Runnable and runs it through the inherited execute.
            execute(
                Runnable(runnable)
            )
        }

        fun execute(
            name: String,
            runnable: Runnable
        ) {
            execute(runnable)
        }

        fun submit(
            name: String,
            runnable: () -> Unit
        ) {
            // The Future returned by submit is dropped, so an exception thrown by the lambda is
            // captured in it and never reaches the caller.
            submit(
                Runnable(runnable)
            )
        }

        // Empty, so shutdown requests are ignored and the pool keeps accepting tasks.
        override fun shutdown() {

        }

        // Returns an empty list without interrupting or removing any queued task.
        override fun shutdownNow(): MutableList<Runnable> {
            return mutableListOf()
        }

    }

    fun speech(): HExecutor = speechExecutor

    fun audio(): HExecutor = audioExecutor

    fun common(): HExecutor = ioExecutor

    /**
     * This is the same pool as common and io, so network work competes with their tasks.
     */
    fun network(): HExecutor = ioExecutor

    fun io(): HExecutor = ioExecutor

    fun keva(): HExecutor = kevaExecutor

    fun cpu(): HExecutor = cpuExecutor

    fun single(): HExecutor = singleExecutor

    fun main(): Handler   {
        // Creates a new Handler on each call, all posting to the main looper.
        return Handler(Looper.getMainLooper())
    }

    fun ht(): HandlerThread = mHandlerThread
}
