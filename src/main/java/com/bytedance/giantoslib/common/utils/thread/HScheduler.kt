/*
 * Adapts a ScheduledExecutorService supplied by a subclass into an RxJava Scheduler. Each worker
 * wraps its tasks in ScheduledRunnable, tracks them in a CompositeDisposable and hands them to the
 * service, either at once or after the delay. Disposing the worker cancels every task it still
 * tracks, and later schedule calls return the already-disposed EmptyDisposable.
 */
package com.bytedance.giantoslib.common.utils.thread

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.internal.schedulers.ScheduledRunnable
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class HScheduler : Scheduler() {
    abstract val service: ScheduledExecutorService

    override fun createWorker(): Worker {
        return ScheduledWorker(this)
    }

    class ScheduledWorker(scheduler: HScheduler) : Worker() {
        private val once = AtomicBoolean()
        private val service: ScheduledExecutorService
        private val tasks: CompositeDisposable

        @Volatile
        private var disposed: Boolean

        init {
            tasks = CompositeDisposable()
            service = scheduler.service
            disposed = false
        }


        override fun schedule(
            run: Runnable,
            delay: Long,
            unit: TimeUnit
        ): Disposable {
            val scheduledRunnable: Disposable
            if (disposed) {
                scheduledRunnable = EmptyDisposable.INSTANCE
            } else {
                // With tasks as its parent, the runnable removes itself from the composite when it
                // finishes or is disposed. If dispose runs after the check above, tasks.add
                // disposes s instead of keeping it.
                val s = ScheduledRunnable(run, tasks)
                tasks.add(s)
                try {
                    val f: Future<Any> = if (delay <= 0)
                        service.submit(s as Callable<Any>) as Future<Any>
                    else
                        service.schedule(s as Callable<Any>, delay, unit)

                    // Linking the future lets disposing s cancel the submitted task.
                    s.setFuture(f)
                } catch (aee: RejectedExecutionException) {

                }
                scheduledRunnable = s

            }
            return scheduledRunnable
        }

        override fun dispose() {
            // compareAndSet makes sure repeated or concurrent dispose calls clear the tasks only
            // once.
            if (once.compareAndSet(false, true)) {
                disposed = true
                tasks.dispose()
            }
        }

        override fun isDisposed(): Boolean {
            return once.get()
        }
    }
}
