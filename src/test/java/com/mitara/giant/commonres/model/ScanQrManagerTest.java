package com.mitara.giant.commonres.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitara.giant.commonres.bean.GiantScanResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class ScanQrManagerTest {
    private final Listener app = new Listener(null);
    private final Listener account = new Listener("account");

    @After
    public void tearDown() {
        ScanQrManager.getInstance().removeListener(app);
        ScanQrManager.getInstance().removeListener(account);
    }

    @Test
    public void groupsFilterAndRemoveTakesOnlyTheGivenListener() {
        ScanQrManager manager = ScanQrManager.getInstance();
        manager.addListener(app);
        manager.addListener(account);
        manager.addListener(account);
        assertEquals(2, manager.getListeners().size());
        Collection<ScanQrManager.ScanQrListener> accountOnly = manager.getListeners("account");
        assertEquals(1, accountOnly.size());
        assertTrue(accountOnly.contains(account));

        manager.removeListener(app);
        Collection<ScanQrManager.ScanQrListener> left = manager.getListeners();
        assertEquals(1, left.size());
        assertFalse(left.contains(app));
        assertTrue(left.contains(account));
    }

    private static class Listener implements ScanQrManager.ScanQrListener {
        private final String group;

        Listener(String group) {
            this.group = group;
        }

        @Override
        public boolean handleScanResult(GiantScanResult result) {
            return false;
        }

        @Override
        public String getGroup() {
            return group;
        }
    }
}
