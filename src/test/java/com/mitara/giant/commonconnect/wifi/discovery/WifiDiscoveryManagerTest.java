/*
 * Starts a TV with TvStandIn.start() and points WifiDiscoveryManager's probe at that TV's host
 * through a system property. It then checks that a scan lists the TV under its IP with the id and
 * name the TV reports, and that stopping the scan keeps the device it found.
 */
package com.mitara.giant.commonconnect.wifi.discovery;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mitara.giant.commonconnect.Waits;
import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.tvstandin.TvStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiDiscoveryManagerTest {

    /** J12: the probe is answered by the TV, which is listed with its id and name until the scan stops. */
    @Test
    public void findsTheTvOnTheLan() {
        Application app = RuntimeEnvironment.getApplication();
        TvStandIn tv = TvStandIn.start();
        // The property is set before the manager is created and the scan starts, so the probe
        // reaches the TV's host.
        System.setProperty(WifiDiscoveryManager.PROPERTY_DISCOVERY_HOST, TvStandIn.HOST);
        WifiDiscoveryManager discovery = WifiDiscoveryManager.getInstance(app);

        discovery.startDiscovery(5000L);
        Waits.until("the TV found", () -> discovery.getDeviceByIp(TvStandIn.HOST) != null);
        WifiDeviceEntity device = discovery.getDeviceByIp(TvStandIn.HOST);
        assertEquals(tv.state.tvId, device.getDeviceId());
        assertEquals(tv.state.deviceName, device.getName());
        // While the scan runs and a device is known, the state is RESULT.
        assertEquals(WifiDiscoveryState.RESULT, discovery.cloneValue().getState());

        // Stopping moves the state to STOP but leaves the single found device in the list.
        discovery.stopDiscovery();
        assertEquals(WifiDiscoveryState.STOP, discovery.cloneValue().getState());
        assertEquals(1, discovery.cloneValue().getDevices().size());
    }
}
