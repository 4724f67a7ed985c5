// Stand-in for the account SDK (not served): the network the host app hands to the SDK.
package com.bytedance.sdk.account;

import android.content.Context;

import com.ss.android.TTHeader;
import com.ss.android.TTResponse;

import java.util.List;
import java.util.Map;

public interface INetWork {
    TTResponse executeGet(int timeout, String url, List<TTHeader> header) throws Exception;

    TTResponse executePost(int timeout, String url, Map<String, String> params, List<TTHeader> header) throws Exception;

    int checkResponseException(Context context, Throwable e);

    TTResponse postFile(int timeout, String url, Map<String, String> params, String paramFileKey, String filePath, List<TTHeader> header) throws Exception;
}
