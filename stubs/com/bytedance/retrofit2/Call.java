// Stand-in for the ByteDance Retrofit SDK (not served): one HTTP call of a service method.
package com.bytedance.retrofit2;

public interface Call<T> {
    /** Runs the call on this thread; a status outside 2xx throws HttpResponseException. */
    SsResponse<T> execute() throws Exception;

    /** Runs the call in the background; the callback runs on the Retrofit's callback executor. */
    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    /** A new call of the same request, e.g. for a retry. */
    Call<T> clone();
}
