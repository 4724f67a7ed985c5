/*
 * Answers every settings request with a new default Response, without making any network call.
 */
package com.mitara.giant.assistantclient.app;

import androidx.annotation.NonNull;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;

public class SettingsRequestServiceImpl implements RequestService {

    @NonNull
    @Override
    public Response request() {
        return new Response();
    }

}
