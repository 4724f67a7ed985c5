/*
 * Polls a condition while real threads work, idling the main looper between checks so that posted
 * callbacks run, and fails the test after 15 seconds.
 */
package com.mitara.giant.commonconnect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The link runs on real threads: poll, idling the main looper, until the condition holds. */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // The deadline is checked only after a failed check, so a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Sleeping gives the link's own threads time to make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
