/*
 * One page of the bound-TV list. The device list may be null, and has_more says whether a further
 * page can be requested.
 */
package com.mitara.giant.commonsdk.bean.entity.response.netconnect;

import java.util.List;

/**
 * A page of bound TVs.
 */
public class BindDeviceListEntity {
    private List<BindDeviceEntity> list;
    private boolean has_more;

    public List<BindDeviceEntity> getList() {
        return list;
    }

    public void setList(List<BindDeviceEntity> list) {
        this.list = list;
    }

    public boolean isHasMore() {
        return has_more;
    }
}
