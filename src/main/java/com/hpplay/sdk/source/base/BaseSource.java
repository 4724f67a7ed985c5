/*
 * Abstract base for sources that keeps the Android Context and SourceConfig given at construction,
 * plus one field per callback type. The setters fill those fields, and subclasses are left to
 * invoke them. pause and resume only flip the enabled flag. The status, flag, tick, stop and reset
 * hooks are empty defaults, so any behaviour comes from overrides.
 */
package com.hpplay.sdk.source.base;

import android.content.Context;

import com.hpplay.sdk.source.bean.SourceConfig;
import com.hpplay.sdk.source.callback.CodeListener;
import com.hpplay.sdk.source.callback.CompleteListener;
import com.hpplay.sdk.source.callback.EndListener;
import com.hpplay.sdk.source.callback.ProgressListener;
import com.hpplay.sdk.source.callback.RangeListener;
import com.hpplay.sdk.source.callback.ResultListener;
import com.hpplay.sdk.source.callback.StartListener;

/**
 * SourceListener's methods are not implemented here, so each concrete subclass must supply them
 * alongside release.
 */
public abstract class BaseSource implements SourceListener {
    /**
     * Starts true; pause clears it and resume sets it again, but nothing in this class reads it.
     */
    protected boolean enabled = true;
    protected Context context;
    protected SourceConfig config;
    protected EndListener endListener;
    protected CompleteListener completeListener;
    protected CodeListener codeListener;
    protected RangeListener rangeListener;
    protected ProgressListener progressListener;
    protected StartListener startListener;
    protected ResultListener resultListener;

    /**
     * Both references are stored as given, with no null check.
     */
    public BaseSource(Context context, SourceConfig config) {
        this.context = context;
        this.config = config;
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
        enabled = true;
    }

    /**
     * Empty default hook; a subclass overrides only the hooks it needs.
     */
    public void onStatus(int status) {

    }

    public void onFlag(boolean flag) {

    }

    public void onTick() {

    }

    public void onStop() {

    }

    /**
     * Every concrete subclass must define its own teardown.
     */
    public abstract void release();

    /**
     * Each setter replaces any earlier listener of that type, and passing null clears the slot.
     */
    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public void setCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    public void setRangeListener(RangeListener listener) {
        rangeListener = listener;
    }

    public void setCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Does nothing by default, leaving enabled and all listeners unchanged.
     */
    public void reset() {
    }
}
