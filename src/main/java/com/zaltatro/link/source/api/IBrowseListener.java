package com.zaltatro.link.source.api;

import java.util.List;

/**
 * error carries one of the codes below. BROWSE_SUCCESS (1) is a success despite the parameter
 * name. The values skip 3, so compare them for equality.
 */
public interface IBrowseListener {
    /**
     * 成功找到设备
     */
    int BROWSE_SUCCESS = 1;

    /**
     * 停止搜索
     */
    int BROWSE_STOP = 2;

    /**
     * 未知错误
     */
    int BROWSE_UNKNOWN_ERROR = 4;


    /**
     * 搜索设备列表结果
     *
     * @param error          结果码
     * @param deviceBeanList 设备列表
     */
    void onBrowse(int error, List<BDLinkServiceInfo> deviceBeanList);
}
