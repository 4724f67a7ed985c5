package com.bytedance.giant.params.ym;

/**
 * The vendor OAuth result: the token reply merged with the user's info (keys lower-cased,
 * headimgurl as avatar).
 */
public class YmUserInfoEntity {
    private String access_token;
    private String refresh_token;
    private String avatar;
    private String nickname;
    private String mobile;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
