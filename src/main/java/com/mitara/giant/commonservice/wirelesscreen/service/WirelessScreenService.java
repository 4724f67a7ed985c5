package com.mitara.giant.commonservice.wirelesscreen.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the wireless screen module.
 */
public interface WirelessScreenService extends IProvider {
    boolean isMirroring();
}
