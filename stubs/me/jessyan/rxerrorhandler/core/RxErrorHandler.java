// Stand-in for RxErrorHandler (not served): passes subscription errors to one listener.
package me.jessyan.rxerrorhandler.core;

import android.content.Context;

/**
 * Hands each error straight to the listener with the stored context.
 */
public final class RxErrorHandler {
    public interface ResponseErrorListener {
        void handleResponseError(Context context, Throwable t);
    }

    private final Context mContext;
    private final ResponseErrorListener mListener;

    public RxErrorHandler(Context context, ResponseErrorListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void handleError(Throwable t) {
        mListener.handleResponseError(mContext, t);
    }
}
