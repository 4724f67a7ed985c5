/*
 * BaseManager tests with a small subclass that edits its value and notifies its observers.
 * Observing a key again ends the earlier stream for that key, removeObserver ends the current one,
 * and observers receive copies rather than the live value.
 */
package com.mitara.giant.commonconnect.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;

import org.junit.Test;

import io.reactivex.observers.TestObserver;

public class BaseManagerTest {

    /**
     * The value is created on first use by lazyValue and is then edited in place by rename.
     */
    private static class Manager extends BaseManager<WifiDeviceEntity> {
        @Override
        protected WifiDeviceEntity lazyValue() {
            return new WifiDeviceEntity();
        }

        void rename(String name) {
            mValue.setName(name);
            onNotifyAll();
        }
    }

    /** Observers get copies of each change; the current value first on request; one stream per key. */
    @Test
    public void observersGetCopiesPerKey() {
        Manager manager = new Manager();
        manager.rename("A");
        // true first delivers the current value, "A".
        TestObserver<WifiDeviceEntity> first = manager.observe("key", true).test();
        manager.rename("B");
        // A second observe on "key" completes first, so first never sees "C".
        TestObserver<WifiDeviceEntity> second = manager.observe("key", false).test();
        manager.rename("C");
        // Removing the key completes second after its single value.
        manager.removeObserver("key");

        first.assertValueCount(2).assertComplete();
        assertEquals("A", first.values().get(0).getName());
        assertEquals("B", first.values().get(1).getName());
        // Values sent out are copies, not the manager's own object.
        assertNotSame(manager.getValue(), first.values().get(1));
        second.assertValueCount(1).assertComplete();
        assertEquals("C", second.values().get(0).getName());
    }
}
