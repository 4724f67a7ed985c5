package com.mitara.giant.account.mvp.ui.entity;

import java.io.Serializable;

/**
 * One member of a device. role 1 is the manager, 2 a member, anything else an invite not yet
 * accepted. itemType 1 marks the trailing "add member" row of the list.
 */
public class DeviceMemberEntity implements Serializable {
    private String product;
    private String user_id;
    private String udid;
    private int role;
    private String nickname;
    private String avatar_url;
    private transient int itemType;

    public String getProduct() {
        return product;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUdid() {
        return udid;
    }

    public int getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
