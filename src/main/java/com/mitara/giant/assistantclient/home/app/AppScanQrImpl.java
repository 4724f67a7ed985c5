/*
 * Handles a QR scan result by taking an IP from the scanned text through the first loaded
 * product-params service. If it finds one, it builds a device entry marked as entered by scan and
 * asks WifiConnectManager to connect to it.
 */
package com.mitara.giant.assistantclient.home.app;

import android.text.TextUtils;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonres.bean.GiantScanResult;
import com.mitara.giant.commonres.model.ScanQrManager;

public class AppScanQrImpl implements ScanQrManager.ScanQrListener {

    @Override
    public boolean handleScanResult(GiantScanResult giantScanResult) {

        String ip = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).getIpFromUrl(giantScanResult.text);
        // A null or empty IP means the text is not a device code, so false is returned and nothing
        // is connected.
        if(!TextUtils.isEmpty(ip))
        {
            WifiDeviceEntity device = new WifiDeviceEntity();
            device.setIp(ip);
            device.setEnterWay(giantScanResult.enterWay);
            device.setConnectWay("scan");
            HLogger.tag().d("wifi_ scanresult " + device.toString());
            // Uses the Application stored by AppLifecyclesImpl as the context.
            WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(device, true);
            return true;
        }


        return false;
    }

    @Override
    public String getGroup() {
        return null;
    }
}
