/*
 * Handler that ignores its arguments and returns what DeviceInfoProvider collects for the Context
 * from a_2.b().a(), building a new provider on every call.
 */
package app.network.util;

import com.bytedance.mobsec.matrix.b_2;

final class DeviceInfoHandler extends b_2.a_2  {

    /**
     * 返回 DeviceInfoProvider 采集的设备信息
     */
    @Override
    public Object a(int type, long handle, String data, Object extra) throws Throwable {
        return DeviceInfoProvider.from(com.bytedance.mobsec.matrix.a_2.b().a()).collect();
    }

}
