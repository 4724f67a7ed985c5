/*
 * Plain holder with a getter and setter per field. Nothing is checked, so each field stays null
 * until it is set. bindMap maps a string key to a BDAccountPlatformEntity.
 */
package com.mitara.giant.account.mvp.ui.entity;

import com.ss.android.account.model2.BDAccountPlatformEntity;

import java.util.HashMap;

/**
 * The signed-in user as the personal centre shows it; saved as JSON after an OAuth login.
 */
public class UserInfoEntity {
    private String access_token;
    private String avatar;
    private String nickname;
    /**
     * Declared as HashMap rather than Map, so both the getter and the setter fix the concrete type
     * callers must use.
     */
    private HashMap<String, BDAccountPlatformEntity> bindMap;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public HashMap<String, BDAccountPlatformEntity> getBindMap() {
        return bindMap;
    }

    public void setBindMap(HashMap<String, BDAccountPlatformEntity> bindMap) {
        this.bindMap = bindMap;
    }
}
