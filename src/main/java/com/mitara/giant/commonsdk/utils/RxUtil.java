package com.mitara.giant.commonsdk.utils;

import io.reactivex.disposables.Disposable;

public class RxUtil {
    /**
     * Disposes the subscription unless it is null or already disposed.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A null subscription counts as disposed.
     */
    public static boolean isDisposed(Disposable disposable) {
        return disposable == null || disposable.isDisposed();
    }
}
