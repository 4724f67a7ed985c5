/*
 * Lazily builds one value per Singleton object by calling create on the first get; args passed to
 * any later call are ignored. The volatile field and the re-check under this object's lock keep
 * create from running twice.
 */
package com.nortaza;

/**
 * 双重check的单例
 * @param <T> 实例类型
 */

abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create(Object... args);

    public final T get(Object... args) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create(args);
                }
            }
        }
        return mInstance;
    }
}
