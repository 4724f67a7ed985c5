/*
 * Gives presenters Rx extension functions that tie an Observable or Completable subscription to
 * the view's lifecycle through RxLife. The OnMain variants deliver results on the main thread, and
 * the IoMain variants also run the source on the IO scheduler. Every helper casts the view to
 * LifecycleOwner, so calling one with a view that is not a LifecycleOwner throws
 * ClassCastException.
 */
package com.bytedance.giantoslib.common.utils.mvp

import androidx.lifecycle.LifecycleOwner
import com.rxjava.rxlife.CompletableLife
import com.rxjava.rxlife.ObservableLife
import com.rxjava.rxlife.RxLife
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 描述 ： 抽取一个通用的Presenter
 */
abstract class BasePresenter<V : BaseView>(val view: V) {

    open fun <T> Observable<T>.bindLifeCycle(): ObservableLife<T> {
        return `as`(RxLife.`as`(view as LifecycleOwner))
    }

    open fun <T> Observable<T>.bindLifeCycleOnMain(): ObservableLife<T> {
        return `as`(RxLife.asOnMain(view as LifecycleOwner))
    }

    open fun <T> Observable<T>.bindLifeCycleIoMain(): ObservableLife<T> {
        // subscribeOn sets where the source runs, and asOnMain then moves delivery back to the
        // main thread.
        return subscribeOn(Schedulers.io()).`as`(RxLife.asOnMain(view as LifecycleOwner))
    }

    open fun Completable.bindLifeCycle(): CompletableLife {
        return `as`(RxLife.`as`<Unit>(view as LifecycleOwner))
    }

    open fun Completable.bindLifeCycleOnMain(): CompletableLife {
        return `as`(RxLife.asOnMain<Unit>(view as LifecycleOwner))
    }

    open fun Completable.bindLifeCycleIoMain(): CompletableLife {
        return subscribeOn(Schedulers.io()).`as`(RxLife.asOnMain<Unit>(view as LifecycleOwner))
    }
}
