package com.mitara.giant.commonsdk.http.param;

import android.content.Context;

import com.google.gson.JsonObject;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies.
 */
public class RequestFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getRequestBody(String json) {
        return RequestBody.create(json, JSON);
    }

    /** The CMS page query: which page, its layout version, and the app and store it is for. */
    public static RequestBody getCmsRequestBody(Context context, String pageId, int version) {
        JsonObject json = new JsonObject();
        json.addProperty("page_id", pageId);
        json.addProperty("page_version", version);
        json.addProperty("app_id", DeviceUtil.getCmsAppId());
        json.addProperty("store_id", DeviceUtil.getCmsGiantAppStoreId());
        json.addProperty("package", context.getPackageName());
        return getRequestBody(json.toString());
    }
}
