/*
 * Member-list reply holding the members directly, not wrapped in DataBean.
 */
package com.mitara.giant.account.mvp.ui.entity;

import java.util.List;

public class DeviceMemberListEntity {
    private List<DeviceMemberEntity> data;

    public List<DeviceMemberEntity> getData() {
        return data;
    }
}
