/*
 * Reads a raw JSON resource of the app and maps it with Gson, either to a CMS page or to a bound
 * device list. Both methods read the resource into a single buffer, decode it with the platform
 * default charset and parse it. They return null when opening, reading or parsing throws.
 */
package com.mitara.giant.assistantclient.utils;

import androidx.annotation.RawRes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.commonsdk.bean.entity.response.cms.PageEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementDeserializer;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.base.ElementEntity;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceListEntity;

import java.io.InputStream;
import java.nio.charset.Charset;

public class AppUtil {

    public static PageEntity parseCmsPage(@RawRes int rawId) {
        Gson gson;
        PageEntity page = null;
        try {
            String jsonString;
            try (InputStream inputStream = AppLifecyclesImpl.getApp().getResources().openRawResource(rawId)) {
                // The buffer is sized by available() and filled by one read call;
                // try-with-resources closes the stream before parsing starts.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                jsonString = new String(buffer, Charset.defaultCharset());
            }
            GsonBuilder builder = new GsonBuilder();
            // Every ElementEntity inside the page is built by ElementDeserializer instead of
            // Gson's default reflection.
            builder.registerTypeAdapter(ElementEntity.class, new ElementDeserializer());
            gson = builder.create();
            page = gson.fromJson(jsonString, PageEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    public static BindDeviceListEntity parseBindDevices(@RawRes int rawId) {
        BindDeviceListEntity bindDeviceList = null;
        try {
            String jsonString;
            try (InputStream inputStream = AppLifecyclesImpl.getApp().getResources().openRawResource(rawId)) {
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                jsonString = new String(buffer, Charset.defaultCharset());
            }
            // No custom adapters are registered here, so the device list is mapped by plain
            // reflection.
            Gson gson = new GsonBuilder().create();
            bindDeviceList = gson.fromJson(jsonString, BindDeviceListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bindDeviceList;
    }
}
