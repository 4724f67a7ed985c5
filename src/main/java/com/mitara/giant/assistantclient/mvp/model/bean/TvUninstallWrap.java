package com.mitara.giant.assistantclient.mvp.model.bean;

import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;

import java.util.List;

/**
 * Result of one uninstall: the app's name for the message, and the app list to show afterwards.
 */
public class TvUninstallWrap {
    private String appName;
    private List<AppEntity> list;

    public TvUninstallWrap(String appName, List<AppEntity> list) {
        this.appName = appName;
        this.list = list;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<AppEntity> getList() {
        return list;
    }

    public void setList(List<AppEntity> list) {
        this.list = list;
    }
}
