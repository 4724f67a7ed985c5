package com.bytedance.giantoslib.common.utils.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the upstream subscription on the IO pool and delivers items, errors and completion on
 * Android's main thread.
 */
fun <T> Observable<T>.ioMain(): Observable<T>{
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
