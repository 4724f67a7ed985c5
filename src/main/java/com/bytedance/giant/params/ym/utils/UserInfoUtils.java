/*
 * Parses a JSON string into a YmUserInfoEntity with Gson.
 */
package com.bytedance.giant.params.ym.utils;

import android.text.TextUtils;

import com.bytedance.giant.params.ym.YmUserInfoEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class UserInfoUtils {
    public static YmUserInfoEntity fillYmUserInfoEntity(String json){
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        //解析
        Gson gson = new Gson();
        YmUserInfoEntity entity = gson.fromJson(json, new TypeToken<YmUserInfoEntity>(){}.getType());
        // The result is null for empty input, for JSON that parses to null, or for an entity with
        // an empty access token; malformed JSON makes Gson throw rather than return null.
        if (entity != null && !TextUtils.isEmpty(entity.getAccess_token())) {
            return entity;
        }

        return null;
    }

}
