// Stand-in for the account SDK (not served): user info with its raw JSON.
package com.ss.android.account;

import com.ss.android.account.model2.BDAccountPlatformEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BDAccountUserEntity {
    public long userId;
    public String userName;
    public String mobile;
    public String avatarUrl;
    public String sessionKey;
    private final Map<String, BDAccountPlatformEntity> bindMap = new HashMap<>();
    private JSONObject rawJson;

    public Map<String, BDAccountPlatformEntity> getBindMap() {
        return bindMap;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("user_id", userId);
        json.put("name", userName);
        json.put("mobile", mobile);
        json.put("avatar_url", avatarUrl);
        json.put("session_key", sessionKey);
        JSONArray connects = new JSONArray();
        for (BDAccountPlatformEntity p : bindMap.values()) {
            connects.put(new JSONObject().put("platform", p.mName).put("platform_screen_name", p.mNickname)
                    .put("access_token", p.mAccessToken));
        }
        json.put("connects", connects);
        rawJson = json;
        return json;
    }

    public static class UserInfoFactory {
        public BDAccountUserEntity parseUserInfo(JSONObject json) throws JSONException {
            BDAccountUserEntity entity = new BDAccountUserEntity();
            entity.userId = json.getLong("user_id");
            entity.userName = json.optString("name");
            entity.mobile = json.optString("mobile");
            entity.avatarUrl = json.optString("avatar_url");
            entity.sessionKey = json.optString("session_key");
            JSONArray connects = json.optJSONArray("connects");
            for (int i = 0; connects != null && i < connects.length(); i++) {
                JSONObject c = connects.getJSONObject(i);
                String name = c.getString("platform");
                entity.bindMap.put(name, new BDAccountPlatformEntity(name, c.optString("platform_screen_name"),
                        c.optString("access_token")));
            }
            entity.rawJson = json;
            return entity;
        }
    }
}
