/*
 * A process-wide entry point that forwards each call to one lazily created CastSourceImpl. It
 * exposes CastSource's operations through short overloaded method names and through c, d, f and g,
 * the subtypes of the listener and PlayInfo types. The instance is created with double-checked
 * locking on a volatile field. The CastSourceImpl is created on first use under this object's
 * lock.
 */
package com.ss.cast.source.api;

import android.content.Context;

import com.ss.cast.source.CastSourceImpl;

/**
 * The cast source under its short names: one CastSourceImpl for the app.
 */
public class a_2 {
    private static volatile a_2 instance;
    private CastSourceImpl impl;

    public static a_2 a() {
        if (instance == null) {
            synchronized (a_2.class) {
                if (instance == null) {
                    instance = new a_2();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads calling at the same time still share one CastSourceImpl.
     */
    private synchronized CastSourceImpl source() {
        if (impl == null) {
            impl = new CastSourceImpl();
        }
        return impl;
    }

    public void a(Context context, String sdkId, String appId, String licence, BindSdkListener listener) {
        source().bindSdk(context, sdkId, appId, licence, listener);
    }

    public void b() { source().startBrowse(); }
    public void a(c listener) { source().setBrowseListener(listener); }
    public void a(d listener) { source().setConnectListener(listener); }
    public void a(f listener) { source().setPlayerListener(listener); }
    public void a(ServiceInfo info) { source().connect(info); }
    public boolean b(ServiceInfo info) { return source().disconnect(info); }
    public void a(g info) { source().play(info); }
    public void b(g info) { source().startMirror(info); }
    public void c() { source().resume(); }
    public void d() { source().pause(); }
    public void e() { source().stop(); }
    public void f() { source().stopMirror(); }
    /**
     * The int position is widened to long for seekTo, so this path cannot pass values beyond
     * Integer.MAX_VALUE.
     */
    public void a(int position, int tag) { source().seekTo(position, tag); }
}
