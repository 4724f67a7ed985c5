/*
 * Payload of the member search: a status code and the found user's nickname and avatar URL.
 */
package com.mitara.giant.account.mvp.ui.entity;

public class SearchUserResultEntity {
    private int status;
    private String nickname;
    private String avatar_url;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
