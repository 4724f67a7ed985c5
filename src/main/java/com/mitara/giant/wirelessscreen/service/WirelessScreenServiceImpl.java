/*
 * Reports to other modules, through the router service path, whether the shared
 * AbsWirelessLocalCast held statically in AppLifecyclesImpl is mirroring; it answers false while
 * that field is null.
 */
package com.mitara.giant.wirelessscreen.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mitara.giant.commonservice.wirelesscreen.service.WirelessScreenService;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;

@Route(path = "/wirelessScreen/service/WirelessScreenService")
public class WirelessScreenServiceImpl implements WirelessScreenService {
    @Override
    public boolean isMirroring() {
        return AppLifecyclesImpl.mAbsWirelessLocalCast != null && AppLifecyclesImpl.mAbsWirelessLocalCast.isMirroring();
    }

    @Override
    public void init(Context context) {
    }
}
