// Stand-in for the ByteDance Retrofit SDK (not served): the result of Call.enqueue.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
